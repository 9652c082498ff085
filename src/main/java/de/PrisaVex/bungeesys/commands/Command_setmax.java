/*
 * Handles /setmax <Number> for senders with system.setmax or system.*. It loads config.yml, tries
 * to store the number under "Max Players", calls Tablist.set for every online player, and then
 * saves the file.
 */
package de.PrisaVex.bungeesys.commands;

import de.PrisaVex.bungeesys.SystemMain;
import de.PrisaVex.bungeesys.ultils.Tablist;
import de.PrisaVex.bungeesys.ultils.Utils;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Command_setmax extends Command {

    public Command_setmax() {
        super("setmax");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if(sender.hasPermission("system.setmax") || sender.hasPermission("system.*")) {
            if(args.length == 1) {
                try {
                    Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(SystemMain.getInstance().getDataFolder(), "config.yml"));

                    try {
                        // Integer.valueOf throws NumberFormatException for input like "abc" or
                        // numbers outside int range. Only the error message is sent in that case,
                        // and "Max Players" keeps its old value.
                        cfg.set("Max Players", Integer.valueOf(args[0]));
                        sender.sendMessage(Utils.build(SystemMain.prefix+"§aMax Players has been changed."));
                    } catch (NumberFormatException e) {
                        sender.sendMessage(Utils.build(SystemMain.prefix +"§cError: Invalid format"));
                    }

                    // Runs whether or not the parse succeeded, and before the file is saved below.
                    for(ProxiedPlayer p : BungeeCord.getInstance().getPlayers())
                        Tablist.set(p);

                    // Saves the file after the loop, using the same Configuration object that was
                    // changed above.
                    ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, new File(SystemMain.getInstance().getDataFolder(), "config.yml"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                sender.sendMessage(Utils.build(SystemMain.prefix +"§cUsage: /setmax <Number>"));
            }
        }
    }
}
