/*
 * Starts a second proxy in its own temporary folder after writing an edited config.yml into
 * bungeesys/ and setting the latest version to 1.0, the jar's own version. It reuses
 * BungeeSysTest's start and run, which replace and then use the shared static proxy field.
 */
package de.PrisaVex.bungeesys;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A later start: the data folder already holds an edited config.yml, and the running version is
 * the latest.
 */
public class EditedConfigTest {

    @ClassRule
    public static TemporaryFolder plugins = new TemporaryFolder();

    private static String start;

    @BeforeClass
    public static void startProxy() throws IOException {
        File config = new File(plugins.getRoot(), "bungeesys/config.yml");
        config.getParentFile().mkdirs();
        // Sets a new prefix, both MOTD lines and a limit of 7 players, so every check below can
        // tell the edited values from the bundled ones.
        Files.write(config.toPath(), ("Prefix: '&1[Edited] '\nMotd:\n  Line 1: '&aFirst'\n  Line 2: Second\nMax Players: 7\n")
                .getBytes(StandardCharsets.UTF_8));
        start = BungeeSysTest.start(plugins.getRoot(), "1.0");
    }

    @Test
    public void startKeepsTheEditedConfig() {
        // The "[Edited]" prefix proves the existing file was read and not overwritten by the
        // bundled one.
        assertThat(start, containsString("[CONSOLE] [Edited] The plugin has been activated"));
    }

    @Test
    public void serverListPingShowsTheMotdMaxPlayersAndOnlineCount() throws IOException {
        String out = BungeeSysTest.run("join Zoe 3", "ping");
        // The online count is read when the assertion runs, so it includes every player joined
        // into this proxy so far, not only Zoe.
        assertThat(out, containsString("[ping] First\\nSecond (" + BungeeSysTest.proxy.getOnlineCount() + "/7)"));
    }

    @Test
    public void joinGivesNoUpdateNoticeWhenTheVersionIsTheLatest() throws IOException {
        // The edited prefix marks the plug-in's messages, so its absence means Ada got no notice.
        assertThat(BungeeSysTest.run("join Ada 1 system.update"), not(containsString("[Ada] [Edited]")));
    }
}
