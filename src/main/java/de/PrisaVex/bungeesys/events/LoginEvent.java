/*
 * Handles a player finishing login on the proxy. Players with the update permission are told when
 * the stored update check found a newer version, and then every online player's tab list is
 * rebuilt.
 */
package de.PrisaVex.bungeesys.events;

import de.PrisaVex.bungeesys.SystemMain;
import de.PrisaVex.bungeesys.ultils.Tablist;
import de.PrisaVex.bungeesys.ultils.Updater;
import de.PrisaVex.bungeesys.ultils.Utils;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LoginEvent implements Listener {

    @EventHandler
    public void onLogin(PostLoginEvent e){
        ProxiedPlayer p = e.getPlayer();

        // mustUpdate only reads the flag saved by the last checkUpdate call, so no network lookup
        // happens during login.
        if(Updater.mustUpdate() && p.hasPermission("system.update")){
            p.sendMessage(Utils.build(SystemMain.prefix+"§aYou are not using the latest version of the BungeeSystem:"));
            p.sendMessage(Utils.build(SystemMain.prefix+"§ahttps://www.spigotmc.org/resources/742212"));
        }

        // Tablist.set rereads config.yml, so this loop also gives players who are already online
        // any header or footer edits.
        for (ProxiedPlayer all:BungeeCord.getInstance().getPlayers()){
            Tablist.set(all);
        }

    }

}
