/*
 * Runs the built plug-in jar end to end inside a BungeeCord proxy built over a class-wide
 * temporary plugins folder, with the update lookup reporting version 2.0. startProxy runs once
 * before all tests. It copies the jar, points the bungeesys.update-url property at a file holding
 * the latest version, and builds the proxy, which loads and enables the plug-in. Each test feeds
 * console lines through run, which returns everything printed to System.out during the call with
 * colour codes removed. All tests share one proxy and its online players, so each test joins
 * players under names no other test uses.
 */
package de.PrisaVex.bungeesys;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-in proxy loads the built jar on first start, with the bundled config.yml and a newer
 * version out; players and the console type console lines as in stubs/start.
 */
public class BungeeSysTest {

    /**
     * The folder is created before startProxy and deleted after the last test of the class; it
     * serves as the proxy's plugins folder, so the plug-in's data folder bungeesys/ lands inside
     * it.
     */
    @ClassRule
    public static TemporaryFolder plugins = new TemporaryFolder();

    /**
     * Package-private so EditedConfigTest can read it; every call to start replaces it, and run
     * always types into the latest one.
     */
    static BungeeCord proxy;
    /**
     * What the first start printed, kept for the test that checks the greeting.
     */
    private static String start;

    @BeforeClass
    public static void startProxy() throws IOException {
        start = start(plugins.getRoot(), "2.0");
    }

    /**
     * Starts the stand-in proxy with the jar in the plugins folder and the update lookup pointed at
     * a file that holds the latest version; returns what was printed.
     */
    static String start(File plugins, String latestVersion) throws IOException {
        // Needs the packaged jar under target relative to the working directory, and Files.copy
        // fails if the jar is already in the folder, so start can run only once per folder.
        Files.copy(Paths.get("target/bungeesys-1.0.jar"), plugins.toPath().resolve("bungeesys-1.0.jar"));
        File latest = new File(plugins, "latest.txt");
        Files.write(latest.toPath(), latestVersion.getBytes(StandardCharsets.UTF_8));
        // A JVM-wide property, so a later start in the same JVM overwrites the URL set by an
        // earlier one.
        System.setProperty("bungeesys.update-url", latest.toURI().toString());
        // The proxy is assigned inside the captured action so the messages printed while the
        // plug-in enables end up in the returned text.
        return output(() -> proxy = new BungeeCord(plugins));
    }

    static String run(String... lines) throws UnsupportedEncodingException {
        return output(() -> {
            // Lines run in order, so a "join" must come before any "as" line that names that
            // player.
            for (String line : lines) proxy.type(line);
        });
    }

    /**
     * The previous stream is restored in finally, so an exception from the action leaves
     * System.out as it was and then propagates.
     */
    private static String output(Runnable action) throws UnsupportedEncodingException {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        // Bytes are written and read as UTF-8 on both sides, and stripColor drops colour codes, so
        // assertions compare plain text.
        return ChatColor.stripColor(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void startCopiesTheBundledConfigAndGreetsTheConsole() {
        assertTrue(new File(plugins.getRoot(), "bungeesys/config.yml").isFile());
        assertThat(start, containsString("[CONSOLE] [System] The plugin has been activated"));
        assertThat(start, containsString("[CONSOLE] [System] The plugin is from ExampleDev"));
    }

    @Test
    public void stopSaysSo() throws IOException {
        assertThat(output(proxy::stop), containsString("[CONSOLE] [System] The Plugin has been disabled"));
    }

    @Test
    public void kickDisconnectsWithTheConfiguredMessage() throws IOException {
        String out = run("join Kim 1 system.kick", "join Lee 2", "as Kim kick lee spam bot for $5");
        // The proxy prints a newline as a backslash and n, which Java writes as "\\n"; the target
        // "lee" is found despite the case, and the reason words, including "$5", must come through
        // unchanged.
        assertThat(out, containsString("[Lee] disconnect: \\nYou have been kicked.\\nReason: spam bot for $5\\nBy: Kim"));
    }

    @Test
    public void kickRefusesWithoutPermissionReasonOrTarget() throws IOException {
        // Each of the four refusals is tried once: no permission, no reason, a player who is not
        // online, and Max naming himself in lower case.
        String out = run("join Max 1 system.kick", "join Ned 2", "as Ned kick Max x", "as Max kick Ned",
                "as Max kick Nobody x", "as Max kick max x");
        assertThat(out, containsString("[Ned] [System] You do not have permission to execute this command!"));
        assertThat(out, containsString("[Max] [System] Usage: /kick <Player> <Reason>"));
        assertThat(out, containsString("[Max] [System] This player is not online."));
        assertThat(out, containsString("[Max] [System] You cannot kick yourself."));
        // No disconnect line at all proves none of the refusals kicked anyone.
        assertThat(out, not(containsString("disconnect")));
    }

    @Test
    public void pingShowsOwnOrAnotherPlayersPing() throws IOException {
        // "as Ora ping" is the plug-in's command; the pings 25 and 70 come from the join lines.
        String out = run("join Ora 25", "join Pia 70", "as Ora ping", "as Ora ping pia", "as Ora ping Nobody");
        assertThat(out, containsString("[Ora] [System] Your ping: 25ms"));
        assertThat(out, containsString("[Ora] [System] The ping of Pia is 70ms"));
        assertThat(out, containsString("[Ora] [System] This player is not online."));
    }

    @Test
    public void setmaxStoresMaxPlayers() throws IOException {
        // The bare "ping" fires the server-list ping, whose answer ends in "(online/max)", so
        // "/250)" shows the new limit reached the ping.
        String out = run("join Quin 1 system.setmax", "as Quin setmax 250", "ping");
        assertThat(out, containsString("[Quin] [System] Max Players has been changed."));
        assertThat(out, containsString("/250)"));
    }

    @Test
    public void setmaxNeedsPermissionAndOneWholeNumber() throws IOException {
        // Rex holds only the literal permission "system.*", and the proxy's hasPermission matches
        // strings exactly, so the test expects the plug-in to accept that wildcard itself.
        String out = run("join Rex 1 system.*", "join Sam 2", "as Sam setmax 5", "as Rex setmax 12.5", "as Rex setmax", "ping");
        // Sam is refused without any [System] message at all.
        assertThat(out, not(containsString("[Sam] [System]")));
        assertThat(out, containsString("[Rex] [System] Error: Invalid format"));
        assertThat(out, containsString("[Rex] [System] Usage: /setmax <Number>"));
        // Neither 5 nor 12.5 may become the limit shown by the ping.
        assertThat(out, not(containsString("/5)")));
    }

    @Test
    public void setmotdStoresALine() throws IOException {
        String out = run("join Tia 1 system.setmotd", "as Tia setmotd 1 &aFirst line", "as Tia setmotd 2 Second line", "ping");
        assertThat(out, containsString("[Tia] [System] Motd has been updated."));
        // "&a" becomes a colour code that output strips; the expected text has one space before
        // each MOTD line.
        assertThat(out, containsString("[ping]  First line\\n Second line ("));
    }

    @Test
    public void setmotdNeedsPermissionAndLineOneOrTwo() throws IOException {
        String out = run("join Uma 1 system.setmotd", "join Val 2", "as Val setmotd 1 Wrong", "as Uma setmotd 3 Wrong",
                "as Uma setmotd 1", "ping");
        assertThat(out, containsString("[Val] [System] You do not have permission to execute this command!"));
        assertEquals(2, out.split("\\[Uma] \\[System] Usage: /setmotd <Line> <Motd>", -1).length - 1);
        // The refused calls must leave "Wrong" out of the MOTD shown by the ping.
        assertThat(out, not(containsString("Wrong")));
    }

    @Test
    public void joinSetsTheTabListForEveryoneOnline() throws IOException {
        // Vic joins in an earlier run, so the lines below show that Wes's join also sets the tab
        // list of the player already online.
        run("join Vic 1");
        String out = run("join Wes 2");
        assertThat(out, containsString("[Vic] tab header: \\nWelcome to the network | footer: \\nHave fun"));
        assertThat(out, containsString("[Wes] tab header: \\nWelcome to the network | footer: \\nHave fun"));
    }

    @Test
    public void joinTellsOnlyUpdatersOfANewerVersion() throws IOException {
        String out = run("join Xia 1 system.update", "join Yul 2");
        // The jar is 1.0 and latest.txt says 2.0, so Xia, who holds system.update, is told.
        assertThat(out, containsString("[Xia] [System] You are not using the latest version"));
        // Counting the same way as above, Xia receives exactly two [System] lines from her join.
        assertEquals(2, out.split("\\[Xia] \\[System] ", -1).length - 1);
        assertThat(out, not(containsString("[Yul] [System]")));
    }
}
