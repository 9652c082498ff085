/*
 * Kicks an online player with a message from the config. It checks permission, argument count and
 * whether the target is online, then reloads config.yml. It joins the Kick-Message list into lines
 * and fills in the reason and the sender's name before disconnecting the target.
 */
package de.PrisaVex.bungeesys.commands;

import de.PrisaVex.bungeesys.SystemMain;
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

public class Command_kick extends Command {

    public Command_kick() {
        super("kick");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if(!sender.hasPermission("system.kick")) {
            sender.sendMessage(Utils.build(SystemMain.prefix + "§cYou do not have permission to execute this command!"));
            return;
        }

        // At least a player name and one reason word are required.
        if(args.length == 0 || args.length == 1) {
            sender.sendMessage(Utils.build(SystemMain.prefix + "§cUsage: /kick <Player> <Reason>"));
            return;
        }

        ProxiedPlayer p = BungeeCord.getInstance().getPlayer(args[0]);

        if(p == null) {
            sender.sendMessage(Utils.build(SystemMain.prefix +"§cThis player is not online."));
            return;
        }

        if(p.getName() == sender.getName()) {
            sender.sendMessage(Utils.build(SystemMain.prefix+"§cYou cannot kick yourself."));
            return;
        }

        try {
            Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(SystemMain.getInstance().getDataFolder(), "config.yml"));

            String str = "";
            // Each word from index 1 on gets a leading space, so args ["Steve","spam","bot"] give
            // " spam bot".
            for (int i = 1; i<args.length; i++) {
                str = str + " " + args[i];
            }

            String msg = "";
            // Each entry is prefixed with "\n", so entries ["&cKicked","%reason%"] give
            // "\n&cKicked\n%reason%".
            for(String s : cfg.getStringList("Kick-Message")) {
                msg = msg + "\n" + s;
            }

            // "&" is converted before the placeholders are filled, so "&" inside the reason or the
            // sender's name stays as it is.
            p.disconnect(Utils.build(msg.replaceAll("&", "§").replace("%reason%", str).replaceAll("%by%", sender.getName())));
            sender.sendMessage(Utils.build(""));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
