// Stand-in for the BungeeCord proxy, which no registry serves; it is not the proxy. It loads the
// plug-in jars in a plugins folder through bungeecord-api's PluginManager, as the proxy does, and
// plays the console and players from lines typed on standard input:
//   join NAME PING [PERMISSION...]   NAME comes online and PostLoginEvent is fired
//   as NAME COMMAND [ARGS...]        NAME types that command
//   ping                             ProxyPingEvent is fired and its answer printed
//   end                              every plug-in is disabled and the program ends
//   anything else                    the console types it as a command
// Players and the console print what they receive as one line "[NAME] text". Members that the
// plug-in and PluginManager never call throw UnsupportedOperationException.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

    private final File pluginsFolder;
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = connection(CommandSender.class, "CONSOLE", 0, null);
    private final PluginManager pluginManager = new PluginManager(this);

    public BungeeCord(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        setInstance(this);
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws IOException {
        BungeeCord proxy = new BungeeCord(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("end")) {
            proxy.type(line.trim());
        }
        proxy.stop();
    }

    /**
     * Carries out one console line other than "end".
     */
    public void type(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            List<String> permissions = Arrays.asList(words).subList(3, words.length);
            ProxiedPlayer player = connection(ProxiedPlayer.class, words[1], Integer.parseInt(words[2]), permissions);
            players.put(words[1].toLowerCase(Locale.ROOT), player);
            pluginManager.callEvent(new PostLoginEvent(player, null, (event, error) -> { }));
        } else if (words[0].equals("as")) {
            dispatch(getPlayer(words[1]), line.split(" ", 3)[2]);
        } else if (words[0].equals("ping")) {
            ServerPing ping = pluginManager.callEvent(new ProxyPingEvent(null, new ServerPing(), (event, error) -> { })).getResponse();
            print("ping", ping.getDescription() + " (" + ping.getPlayers().getOnline() + "/" + ping.getPlayers().getMax() + ")");
        } else {
            dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String command) {
        if (!pluginManager.dispatchCommand(sender, command)) {
            print("CONSOLE", "Unknown command: " + command);
        }
    }

    private static void print(String name, String text) {
        System.out.println("[" + name + "] " + text.replace("\n", "\\n"));
    }

    private static String text(Object message) {
        if (message instanceof BaseComponent[]) return BaseComponent.toLegacyText((BaseComponent[]) message);
        if (message instanceof BaseComponent) return ((BaseComponent) message).toLegacyText();
        if (message instanceof String[]) return String.join("\n", (String[]) message);
        return String.valueOf(message);
    }

    /**
     * A player, the console (every permission: permissions null) or the proxy's settings.
     */
    private <T> T connection(Class<T> type, String name, int ping, Collection<String> permissions) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                case "toString":
                    return name;
                case "getPing":
                    return ping;
                case "hasPermission":
                    return permissions == null || permissions.contains(args[0]);
                case "isLogCommands":
                    return false;
                case "sendMessage":
                case "sendMessages":
                    print(name, text(args[args.length - 1]));
                    return null;
                case "disconnect":
                    players.remove(name.toLowerCase(Locale.ROOT));
                    print(name, "disconnect: " + text(args[0]));
                    return null;
                case "setTabHeader":
                    print(name, "tab header: " + text(args[0]) + " | footer: " + text(args[1]));
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    @Override
    public void stop() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("BungeeCord");
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty here, where the real proxy returns the disabled commands from its
        // configuration.
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        // Each call builds a new dynamic proxy in place of the settings the real proxy reads from
        // its config.yml. Only isLogCommands answers (false); any other getter throws.
        return connection(ProxyConfig.class, "config", 0, null);
    }

    /**
     * The real proxy returns its name and version here; this member and every one below it throw.
     */
    @Override public String getName() { throw new UnsupportedOperationException(); }
    @Override public String getVersion() { throw new UnsupportedOperationException(); }
    @Override public String getTranslation(String name, Object... args) { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
