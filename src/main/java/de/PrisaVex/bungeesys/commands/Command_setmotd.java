package de.PrisaVex.bungeesys.commands;

import de.PrisaVex.bungeesys.SystemMain;
import de.PrisaVex.bungeesys.ultils.Utils;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Command_setmotd extends Command {

    public Command_setmotd() {
        super("setmotd");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if(sender.hasPermission("system.setmotd") || sender.hasPermission("system.*")) {
            // At least a line number and one word of text are required.
            if (args.length >= 2) {
                try {
                    Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(SystemMain.getInstance().getDataFolder(), "config.yml"));

                    // The "1" and "2" branches differ only in the config key they write.
                    if(args[0].equalsIgnoreCase("1")) {
                        String str = "";
                        // The joined text keeps a leading space and raw "&" codes, so "/setmotd 1
                        // &aHello all" stores " &aHello all".
                        for (int i = 1; i < args.length; i++) {
                            str = str + " " + args[i];
                        }
                        cfg.set("Motd.Line 1", str);
                        sender.sendMessage(Utils.build(SystemMain.prefix+"§aMotd has been updated."));
                    } else if(args[0].equalsIgnoreCase("2")) {
                        String str = "";
                        for (int i = 1; i < args.length; i++) {
                            str = str + " " + args[i];
                        }
                        cfg.set("Motd.Line 2", str);
                        sender.sendMessage(Utils.build(SystemMain.prefix+ "§aMotd has been updated."));
                    } else {
                        // The config is still saved below, with no changes.
                        sender.sendMessage(Utils.build(SystemMain.prefix+"§cUsage: /setmotd <Line> <Motd>"));
                    }

                    // Runs after every branch, including the usage message for an unknown line
                    // number.
                    ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, new File(SystemMain.getInstance().getDataFolder(), "config.yml"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Also reached when only a line number is given with no text.
                sender.sendMessage(Utils.build(SystemMain.prefix+"§cUsage: /setmotd <Line> <Motd>"));
            }
        } else {
            sender.sendMessage(Utils.build(SystemMain.prefix+"§cYou do not have permission to execute this command!"));
        }
    }
}
