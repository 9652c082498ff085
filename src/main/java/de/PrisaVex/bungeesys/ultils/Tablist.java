/*
 * Builds a player's tab-list header and footer from the Tablist.Header and Tablist.Footer lists in
 * config.yml, reading the file from disk on each call.
 */
package de.PrisaVex.bungeesys.ultils;

import de.PrisaVex.bungeesys.SystemMain;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Tablist {

    public static void set(ProxiedPlayer p) {
        try {

            Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(SystemMain.getInstance().getDataFolder(), "config.yml"));

            // Every entry gets a line break in front, so ["&6Hi", "&7Bye"] becomes a break,
            // "§6Hi", a break, then "§7Bye". The header therefore starts with an empty row, and an
            // empty list leaves it as "".
            String header = "";
            for(String s:cfg.getStringList("Tablist.Header")){
                header += "\n"+s.replaceAll("&","§");
            }

            String footer = "";
            for(String s:cfg.getStringList("Tablist.Footer")){
                footer += "\n"+s.replaceAll("&","§");
            }


            TextComponent headerComponent = new TextComponent();
            headerComponent.setText(header);

            TextComponent footerComponent = new TextComponent();
            footerComponent.setText(footer);

            p.setTabHeader(headerComponent,footerComponent);
        }catch (IOException e){
            e.printStackTrace();
        }

    }

}
