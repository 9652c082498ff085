/*
 * Runs the proxy plugin's startup. On enable it stores the static instance, runs the update check,
 * loads config.yml to fill the shared prefix, then registers four commands and two listeners and
 * logs to the console. The commands read the static prefix and getInstance, so loadConfig has to
 * finish before any command runs. The kick, setmax and setmotd commands reload config.yml from the
 * data folder themselves instead of using a cached copy.
 */
package de.PrisaVex.bungeesys;

import de.PrisaVex.bungeesys.commands.Command_kick;
import de.PrisaVex.bungeesys.commands.Command_ping;
import de.PrisaVex.bungeesys.commands.Command_setmax;
import de.PrisaVex.bungeesys.commands.Command_setmotd;
import de.PrisaVex.bungeesys.events.LoginEvent;
import de.PrisaVex.bungeesys.events.ProxyPingEvent;
import de.PrisaVex.bungeesys.ultils.Updater;
import de.PrisaVex.bungeesys.ultils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class SystemMain extends Plugin {

    /**
     * Null until onEnable runs. Commands use it through getInstance to find the data folder.
     */
    private static SystemMain instance;
    private BungeeCord bungee = BungeeCord.getInstance();
    private PluginManager pm = bungee.getPluginManager();

    /**
     * Set by loadConfig with "&" codes turned into "§". It is null before that, and every command
     * puts it in front of its messages.
     */
    public static String prefix;

    @Override
    public void onEnable() {
        // Assigned first, so any code called later in onEnable that uses getInstance gets this
        // plugin.
        instance = this;

        Updater.checkUpdate();

        // Runs before registering commands, so prefix is filled before any command can add it to a
        // message.
        loadConfig();
        registerCommands();
        registerListener();

        bungee.getConsole().sendMessage(Utils.build(prefix+ "§7The plugin has been §aactivated"));
        bungee.getConsole().sendMessage(Utils.build(prefix+ "§7The plugin is from §bExampleDev"));

    }

    @Override
    public void onDisable() {
        bungee.getConsole().sendMessage(Utils.build(prefix+"§7The Plugin has been §cdisabled"));
    }

    private void registerCommands() {

        // Commands
        pm.registerCommand(this, new Command_setmotd());
        pm.registerCommand(this,new Command_ping());
        pm.registerCommand(this,new Command_kick());
        pm.registerCommand(this,new Command_setmax());

    }

    private void registerListener() {

        // Listener
        pm.registerListener(this,new LoginEvent());
        pm.registerListener(this,new ProxyPingEvent());

    }

    private void loadConfig() {
        if(!getDataFolder().exists()) getDataFolder().mkdir();
        File file = new File(getDataFolder(), "config.yml");

        // The bundled config.yml is copied only when no file exists, so a server's edits are kept.
        if(!file.exists()) {
            try (InputStream in = getResourceAsStream("config.yml")){
                Files.copy(in, file.toPath());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "config.yml"));
            // For example, a Prefix of "&7[Sys] " becomes "§7[Sys] ".
            prefix = cfg.getString("Prefix").replaceAll("&", "§");
            // Writes the loaded configuration back to the same file.
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static SystemMain getInstance() {
        return instance;
    }

}
