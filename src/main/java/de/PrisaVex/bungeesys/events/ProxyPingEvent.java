/*
 * Fills in each server-list ping reply from config.yml, which is reloaded on every ping so edits
 * show without a restart: a two-line MOTD and a max-player figure shown next to the live online
 * count.
 */
package de.PrisaVex.bungeesys.events;

import de.PrisaVex.bungeesys.SystemMain;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class ProxyPingEvent implements Listener {

    @EventHandler
    public void onPing(net.md_5.bungee.api.event.ProxyPingEvent e){

        try {
            Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(SystemMain.getInstance().getDataFolder(), "config.yml"));
            ServerPing ping = e.getResponse();
            // Each & becomes §, so the config text "&aHello" shows as a green "Hello". The newline
            // splits the description into the two MOTD rows.
            ping.setDescription(cfg.getString("Motd.Line 1").replaceAll("&", "§") +
                    "\n" +
                    cfg.getString("Motd.Line 2").replaceAll("&", "§"));
            ping.setPlayers(new ServerPing.Players(cfg.getInt("Max Players"),
                    BungeeCord.getInstance().getOnlineCount(), null));
            e.setResponse(ping);
        }catch (IOException ex){
            ex.printStackTrace();

        }


    }

}
