/*
 * Checks the PureMail plugin end to end. Each test starts a fresh Server over a temporary folder,
 * loads the compiled classes from target/classes as a plugin, and drives it with console lines
 * through type, which returns everything printed to standard output. Expected answers are rebuilt
 * from the lang.yml the plugin wrote, using the same %prefix% and & substitutions, so the checks
 * follow any change to the texts. Stored state is read back from each receiver's mailbox file,
 * found by that player's offline UUID. Order matters within a test: a player must join before
 * running commands, and a target that never joined gets Error-NeverPlayed.
 */
package me.tornelio.com.puremail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin into the stand-in server as its start command does, then types at its prompt. */
class PureMailTest {

    /**
     * A new folder for each test, so played.txt and the plugin's data never carry over from one
     * test to the next.
     */
    @TempDir
    File folder;
    File data;
    Server server;
    /**
     * Collects all console output; autoflush on the wrapping stream makes each println land here
     * at once.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream console = System.out;

    @BeforeEach
    void enable() throws Exception {
        // Redirected before the plugin loads, so even output from enabling goes to the buffer
        // rather than the real console.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(folder);
        // The class folder must be built before the tests run; loadPlugin registers the plugin
        // under its plugin.yml name before onEnable, so the plugin can look itself up by name
        // while setting up.
        server.getPluginManager().loadPlugin(new File("target/classes"));
        data = new File(folder, "plugins/PureMail");
    }

    @AfterEach
    void restore() {
        // Without this, output from later tests and from JUnit would keep going into the buffer of
        // a finished test.
        System.setOut(console);
    }

    /** What the server printed for these lines, one entry a line. */
    List<String> type(String... lines) throws Exception {
        // Clears earlier output so only what these lines print is returned.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // Split at line endings, so a message with an embedded newline would give several entries.
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** A text of lang.yml as the plugin sends it. */
    String text(String key) {
        FileConfiguration lang = YamlConfiguration.loadConfiguration(new File(data, "lang.yml"));
        // Fails with a NullPointerException if the key or Prefix is missing; otherwise, for
        // example, "&cHi" becomes "§cHi".
        return lang.getString(key).replace("%prefix%", lang.getString("Prefix")).replace("&", "§");
    }

    String header(int page, int pages) {
        return text("Checkmail").replace("%page%", "" + page).replace("%maxpage%", "" + pages);
    }

    /** A line of mail from Alice laid out by the given layout of lang.yml. */
    String fromAlice(String layout, String message) {
        // Player.sendMessage prints "[name] " before each message, hence the receiver's name in
        // brackets.
        return "[Bob] " + text(layout).replace("%sender%", "Alice").replace("%message%", message);
    }

    File mailboxFile(String name) {
        // The offline UUID depends only on the name, so the file can be found without asking the
        // plugin.
        return new File(data, "data/" + Bukkit.getOfflinePlayer(name).getUniqueId() + ".yml");
    }

    FileConfiguration mailbox(String name) {
        return YamlConfiguration.loadConfiguration(mailboxFile(name));
    }

    String from(String name) {
        return "Mail." + Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    /**
     * The file is loaded without defaults, so saving writes back only what it already held plus
     * the new key.
     */
    void edit(String file, String key, Object value) throws Exception {
        FileConfiguration config = YamlConfiguration.loadConfiguration(new File(data, file));
        config.set(key, value);
        config.save(new File(data, file));
    }

    /** Alice sends Bob the messages m1 to mN, oldest first. */
    void send(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // One line per message, so the numbers give the order in which the messages were sent.
            type("Alice /sendmail Bob m" + i);
        }
    }

    @Test
    void enableWritesItsFilesAndEachCommandAnswers() throws Exception {
        assertTrue(new File(data, "data").isDirectory());
        assertEquals(true, YamlConfiguration.loadConfiguration(new File(data, "config.yml")).get("JoinMessage"));
        assertNotNull(YamlConfiguration.loadConfiguration(new File(data, "lang.yml")).getString("Prefix"));

        // A line starting with "/" runs as the console, whose answers are printed without a
        // bracketed name.
        List<String> said = type("join Alice", "Alice /sendmail", "Alice /checkmail", "Alice /clearmail abc", "/puremailreload");
        assertEquals(List.of("[Alice] " + text("Error-NoMessage"), "[Alice] " + header(1, 1), "[Alice] abc",
                "[Alice] " + text("Error-InvalidName"), "PureMail: Config has been reloaded..."), said);
    }

    @Test
    void sendMailStoresTheMessageAndTellsBothPlayers() throws Exception {
        type("join Alice", "join Bob");
        List<String> said = type("Alice /sendmail Bob hello there friend");
        assertEquals(List.of("[Alice] " + text("Message-Sent").replace("%target%", "Bob"),
                "[Bob] " + text("Message-Received").replace("%player%", "Alice")), said);
        type("Alice /sendmail Bob again");

        FileConfiguration mailbox = mailbox("Bob");
        // Newest first: "again" was sent second but is stored ahead of "hello there friend".
        assertEquals(List.of("again", "hello there friend"), mailbox.getStringList(from("Alice") + ".Messages"));
        assertEquals("Alice", mailbox.getString(from("Alice") + ".Name"));
        // Alice sent twice but appears only once in NewMail.
        assertEquals(List.of("Alice"), mailbox.getStringList("Mail.NewMail"));
        String layout = YamlConfiguration.loadConfiguration(new File(data, "lang.yml")).getString("MessageAll-Layout");
        // The combined list stores the raw layout, with the prefix and & codes left unreplaced,
        // which is why text() is not used here.
        assertEquals(layout.replace("%sender%", "Alice").replace("%message%", "again"), mailbox.getStringList("Mail.All.Messages").get(0));

        assertEquals(List.of("[Alice] " + text("Error-NoMessage"), "[Alice] " + text("Error-NeverPlayed"),
                "[Alice] " + text("Error-InvalidName"), "[Alice] " + text("Error-InvalidName")),
                type("Alice /sendmail Bob", "Alice /sendmail Nobody hi", "Alice /sendmail Abcdefghijklmnopq hi", "Alice /sendmail Al hi"));
    }

    @Test
    void checkMailPagesTheCombinedListTenAPage() throws Exception {
        type("join Alice", "join Bob");
        send(10);
        // Ten messages still fit on one page; the eleventh makes two pages, since ceil(11/10) is
        // 2.
        assertEquals("[Bob] " + header(1, 1), type("Bob /checkmail").get(0));
        type("Alice /sendmail Bob m11");

        List<String> page1 = new ArrayList<>(List.of("[Bob] " + header(1, 2)));
        // Page one shows the newest ten, m2 to m11, in this order, and page two holds only the
        // oldest, m1.
        for (int i = 2; i <= 11; i++) {
            page1.add(fromAlice("MessageAll-Layout", "m" + i));
        }
        assertEquals(page1, type("Bob /checkmail"));
        assertEquals(List.of("[Bob] " + header(2, 2), fromAlice("MessageAll-Layout", "m1")),
                type("Bob /checkmail 2"));
        // Page 0 is answered with page 1's header.
        assertEquals(page1.get(0), type("Bob /checkmail 0").get(0));
        assertEquals(List.of("[Bob] §cMail Error: Please enter a number between 1 and 999."), type("Bob /checkmail x"));
    }

    @Test
    void checkMailFromOnePlayerShowsTheirMessagesAndMarksThemRead() throws Exception {
        type("join Alice", "join Bob", "join Carl", "Carl /sendmail Bob hi");
        // Carl's message is stored before Alice's ten, yet the filtered view shows only Alice's,
        // so one page is enough.
        send(10);

        List<String> page = new ArrayList<>(List.of("[Bob] " + header(1, 1)));
        for (int i = 1; i <= 10; i++) {
            page.add(fromAlice("Message-Layout", "m" + i));
        }
        assertEquals(page, type("Bob /checkmail Alice"));
        // Reading Alice's messages removes her from NewMail, while Carl's unread mail keeps him
        // there.
        assertEquals(List.of("Carl"), mailbox("Bob").getStringList("Mail.NewMail"));
    }

    @Test
    void clearMailEmptiesOneSenderOrTheWholeMailbox() throws Exception {
        type("join Alice", "join Bob", "join Carl", "Carl /sendmail Bob hi");
        send(1);

        type("Bob /clearmail Alice");
        assertEquals(List.of(), mailbox("Bob").getStringList(from("Alice") + ".Messages"));
        assertEquals(List.of("hi"), mailbox("Bob").getStringList(from("Carl") + ".Messages"));

        type("Bob /clearmail all");
        // Clearing everything deletes the mailbox file rather than leaving it empty.
        assertFalse(mailboxFile("Bob").exists());
    }

    @Test
    void reloadUsesEditedTextsForOpsOnly() throws Exception {
        type("join Alice", "join Bob");
        String sent = text("Message-Sent").replace("%target%", "Bob");
        edit("lang.yml", "Message-Sent", "Sent!");

        // A non-op's reload does not apply the edit; subList keeps Alice's confirmation and drops
        // Bob's notice.
        assertEquals(List.of("[Alice] " + sent), type("Alice /puremailreload", "Alice /sendmail Bob hi").subList(0, 1));
        // Index 0 is the reload's answer to Alice, so the send confirmation is at index 1.
        assertEquals("[Alice] Sent!", type("op Alice", "Alice /puremailreload", "Alice /sendmail Bob hi").get(1));
    }

    @Test
    void joinNamesTheSendersOfNewMail() throws Exception {
        // Bob is offline when the mail arrives; the join message lists the senders in order,
        // separated by spaces.
        type("join Alice", "join Bob", "join Carl", "quit Bob", "Alice /sendmail Bob hi", "Carl /sendmail Bob hi");
        assertEquals(List.of("[Bob] " + text("JoinMessage").replace("%players%", "Alice Carl")), type("join Bob"));

        edit("config.yml", "JoinMessage", false);
        // With JoinMessage false, rejoining prints nothing, so only the reload line remains.
        assertEquals(List.of("PureMail: Config has been reloaded..."), type("/puremailreload", "quit Bob", "join Bob"));
    }
}
