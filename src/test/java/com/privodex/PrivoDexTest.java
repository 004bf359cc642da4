/*
 * Each test builds a Server in a fresh temporary folder, joins Alice and Carl with only Alice made
 * op, then types console lines and checks what was printed, and sometimes the files under
 * plugins/PrivoDex or an item's tags. Everything the server prints goes into one byte buffer.
 * type() drains that buffer, so each call returns only what its own lines printed. A test that
 * needs a different start stops the server from @BeforeEach and calls start() again in the same
 * folder. @AfterEach then stops whichever server is current.
 */
package com.privodex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with PrivoDex loaded through plugin.yml and types console lines.
 */
class PrivoDexTest {
    /**
     * JUnit gives each test a new empty folder, so config.yml and gems.yml never carry over from
     * another test. A restart inside one test reuses the same folder and so reads the files the
     * earlier server wrote.
     */
    @TempDir
    File dir;
    private Server server;
    /**
     * Shared by every server a test starts, so output printed before type() is called, such as the
     * enable lines from the constructor, is still returned by the next type().
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void startWithAllPlugins() throws Exception {
        // Starts with no plugin left out, so both Vault and PlaceholderAPI load before PrivoDex.
        start();
    }

    /**
     * Starts the stand-in server in the test's folder, leaving out the named stand-in plugins.
     */
    private String start(String... without) throws Exception {
        // The PrintStream flushes on each println, so printed text is in the buffer as soon as the
        // server writes it. An empty varargs gives an empty list, which leaves no plugin out.
        server = new Server(dir, new PrintStream(out, true, UTF_8), List.of(without));
        // Carl stays without op, and the permission errors in the error tests rely on that. The
        // returned text also holds the constructor's enable lines, which the start tests check.
        return type("join Alice", "op Alice", "join Carl");
    }

    @AfterEach
    void stop() {
        // Stopping disables the plugins, which is when the gem balances are written to gems.yml.
        server.stop();
    }

    /**
     * Types the lines at the console and gives back what the server printed meanwhile.
     */
    private String type(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        // Decoded as UTF-8 because the messages carry the '§' colour sign, which the PrintStream
        // also wrote in UTF-8.
        String printed = out.toString(UTF_8);
        // Clearing the buffer here is what keeps one call's output out of the next call's result.
        out.reset();
        return printed;
    }

    private static void assertHas(String printed, String... parts) {
        for (String part : parts) {
            // A plain substring check, so a part can be any fragment of a line. On failure the
            // message shows the whole output.
            assertTrue(printed.contains(part), "no \"" + part + "\" in:\n" + printed);
        }
    }

    /**
     * Each line, typed alone, prints its expected text.
     */
    private void assertEach(String[][] linesAndTexts) {
        // Each line goes through its own type() call, so an expected text can only match output
        // from that same line.
        for (String[] lineAndText : linesAndTexts) {
            assertHas(type(lineAndText[0]), lineAndText[1]);
        }
    }

    private Path data(String file) {
        // The plugin's data folder is plugins/<plugin name>/ under the test folder.
        return dir.toPath().resolve("plugins/PrivoDex/" + file);
    }

    @Test
    void startWritesConfigAndRegistersEverything() throws Exception {
        // The server from @BeforeEach is stopped first, so its plugins are disabled before a
        // second set loads in the same folder.
        server.stop();
        assertHas(start(), "PlaceholderAPI found!", "PrivoDex has been enabled!");
        assertHas(Files.readString(data("config.yml")), "denominations:", "gem_denominations:", "five:");
        assertTrue(Files.exists(data("gems.yml")));
    }

    @Test
    void startWithoutVaultDisablesThePlugin() throws Exception {
        server.stop();
        // With Vault left out, PrivoDex is expected to disable itself during enable.
        assertHas(start("Vault"), "Vault not found! Disabling PrivoDex...", "PrivoDex has been disabled!");
        String printed = type("privodex list", "gems");
        // Both commands are unknown because the server only runs commands of enabled plugins. The
        // missing "Available" shows that the list never ran.
        assertHas(printed, "Unknown command. Type \"/help\" for help.");
        assertFalse(printed.contains("Available"), printed);
    }

    @Test
    void stopSavesGemsAndRestartReadsThem() throws Exception {
        type("gems give Alice 7");
        server.stop();
        // The balance of 7 must be in the file once the server has stopped, before any restart.
        assertHas(Files.readString(data("gems.yml")), ": 7");
        start();
        // The new server has no balance in memory, so the 7 can only come from gems.yml.
        assertHas(type("as Alice gems"), "You have §l7§a gems.");
    }

    @Test
    void privodexAloneShowsHelp() {
        assertHas(type("privodex"), "PrivoDex Commands:", "/privodex create <denomination> [player]");
    }

    @Test
    void listShowsMoneyAndGemDenominations() {
        assertHas(type("privodex list"), "Available Money Denominations:", "hundred§7 - §a$100.00",
                "Available Gem Denominations:", "five§7 - §a5 Gems");
    }

    @Test
    void reloadRereadsConfigAndSavesGems() throws Exception {
        type("gems give Alice 4");
        // The default config must contain "hundred:" and "value: 100.0" for these replacements to
        // turn it into a fifty note worth 50.0. If either is absent, the list check below fails.
        Files.writeString(data("config.yml"), Files.readString(data("config.yml"))
                .replace("hundred:", "fifty:").replace("value: 100.0", "value: 50.0"));
        assertHas(type("privodex reload"), "Configuration reloaded successfully!");
        // Reload also writes the gems given before it, so the 4 reaches the file.
        assertHas(Files.readString(data("gems.yml")), ": 4");
        String printed = type("privodex list");
        assertHas(printed, "fifty§7 - §a$50.00");
        assertFalse(printed.contains("hundred"), printed);
        // The balance of 4 survives the reload.
        assertHas(type("as Alice gems"), "You have §l4§a gems.");
    }

    @Test
    void createGivesTaggedBanknote() {
        assertHas(type("as Alice privodex create hundred"), "Alice > §8[§ePrivoDex§8] §r§aYou received a hundred banknote worth $100.00.");
        assertHas(type("inv Alice"), "slot 0: 1 x PAPER '§6$100.00 Banknote' [§7Right-click to redeem, §7Value: §6$100.00, "
                + "§8Authorized by §kPrivoDex§r§8 Bank] (glint)");
        // Reads the note's tags straight from the item in slot 0, bypassing the printed text.
        PersistentDataContainer tags = server.getPlayer("Alice").getInventory().getItem(0).getItemMeta()
                .getPersistentDataContainer();
        // Keys are compared by value, so a key built here matches the one the plugin used, given
        // the same namespace and key strings.
        assertEquals(100.0, tags.get(new NamespacedKey("privodex", "note_value"), PersistentDataType.DOUBLE));
        assertEquals("hundred", tags.get(new NamespacedKey("privodex", "note_denomination"), PersistentDataType.STRING));
        assertEquals("money", tags.get(new NamespacedKey("privodex", "note_type"), PersistentDataType.STRING));
        // When the console names a player, both the console and the player get their own message.
        assertHas(type("privodex create ten Carl"), "CONSOLE > §8[§ePrivoDex§8] §r§aCreated a ten banknote worth $10.00 for Carl.",
                "Carl > §8[§ePrivoDex§8] §r§aYou received a ten banknote worth $10.00.");
    }

    @Test
    void creategemGivesGemNote() {
        assertHas(type("as Alice privodex creategem five"), "You received a five gem note worth 5 gems.");
        assertHas(type("inv Alice"), "slot 0: 1 x EMERALD '§a5 Gems' [§7Right-click to redeem", "(glint)");
    }

    @Test
    void defaultGemNotesAreColourTranslatedOnFirstStart() {
        // The first note is made from the gem notes written at first start, and the second from
        // the ones read back from config.yml after the reload.
        type("as Alice privodex creategem one", "privodex reload", "as Alice privodex creategem one");
        // Both notes stack only when the first start's note equals the one made after the reload.
        assertHas(type("inv Alice"), "slot 0: 2 x EMERALD '§a1 Gem' [§7Right-click to redeem, §7Value: §a1 Gem, §8Serial: §7#G001, ");
    }

    @Test
    void givemoneyAndGivegemDropNotes() {
        // The coordinates 1 64 2.5 are read as numbers and printed back as 1.0, 64.0 and 2.5.
        assertHas(type("privodex givemoney world 1 64 2.5 ten"), "Dropped 1 x PAPER '§a$10.00 Banknote'",
                "in world at (1.0, 64.0, 2.5)", "Created a ten banknote worth $10.00 at world (1.0, 64.0, 2.5).");
        assertHas(type("privodex givegem world 1 64 2 ten"), "Dropped 1 x EMERALD '§b10 Gems'",
                "Created a ten gem note worth 10 gems at world (1.0, 64.0, 2.0).");
    }

    @Test
    void rightClickRedeemsTheWholeStack() {
        type("as Alice privodex create ten", "as Alice privodex create ten");
        // Both ten notes stacked in slot 0, so one click redeems the count of 2 at $10.00 each,
        // giving $20.00.
        assertHas(type("click Alice 0"), "You've redeemed 2 ten banknote(s) worth $20.00!");
        assertHas(type("balance Alice"), "Alice balance: $20.00");
        // An empty result means no slot holds anything, so the whole stack was taken.
        assertEquals("", type("inv Alice"));
        type("as Alice privodex creategem five");
        assertHas(type("click Alice 0"), "You've redeemed 1 five gem note(s) worth 5 gems!");
        assertHas(type("as Alice gems"), "You have §l5§a gems.");
    }

    @Test
    void redeemOnlyNotesAndOnlyWithPermission() {
        // Carl gets a note but loses the redeem permission. Alice gets plain paper with no note
        // tags.
        type("privodex create ten Carl", "deny Carl privodex.redeem", "give Alice paper");
        assertHas(type("click Carl 0"), "You don't have permission to redeem banknotes.");
        assertHas(type("inv Carl"), "slot 0: 1 x PAPER '§a$10.00 Banknote'");
        // Clicking plain paper prints nothing at all, and the paper stays in slot 0.
        assertEquals("", type("click Alice 0"));
        assertHas(type("inv Alice"), "slot 0: 1 x PAPER");
        // The dropped note lies in the world until the pickup moves it into Alice's inventory. It
        // is expected in slot 1, since slot 0 holds the plain paper.
        type("privodex givemoney world 0 0 0 hundred", "pickup Alice");
        assertHas(type("click Alice 1"), "You've redeemed 1 hundred banknote(s) worth $100.00!");
    }

    @Test
    void notesCannotBeCrafted() {
        type("as Alice privodex create ten", "give Alice paper");
        // Slot 0 holds the note. Its crafting preview is cleared and the craft is cancelled with a
        // message.
        assertHas(type("craft Alice 0"), "Crafting result shown: none",
                "Alice > §8[§ePrivoDex§8] §r§cYou cannot use banknotes in crafting!", "Craft cancelled");
        // Slot 1 holds plain paper, which crafts normally.
        assertHas(type("craft Alice 1"), "Crafting result shown: 1 x PAPER", "Craft went through");
    }

    @Test
    void gemsShowsOwnBalanceButNotToConsole() {
        assertHas(type("as Carl gems"), "Carl > §8[§ePrivoDex§8] §r§aYou have §l0§a gems.");
        // Without a player name, the console has no balance of its own to show.
        assertHas(type("gems"), "Console cannot check gem balance.");
    }

    @Test
    void gemsHelpShowsCommands() {
        assertHas(type("as Carl gems help"), "Gems Commands:", "/gems check <player>");
    }

    @Test
    void gemsCheckShowsAnotherPlayersBalance() {
        type("gems set Carl 3");
        // Alice, being op, may check another player. Carl's 3 was set by the console just before.
        assertHas(type("as Alice gems check Carl"), "Alice > §8[§ePrivoDex§8] §r§aCarl has §l3§a gems.");
    }

    @Test
    void gemsGiveTakeSetChangeTheBalance() {
        assertHas(type("gems give Carl 10"), "CONSOLE > §8[§ePrivoDex§8] §r§aGave 10 gems to Carl.",
                "Carl > §8[§ePrivoDex§8] §r§aYou received 10 gems from CONSOLE.");
        // The balance is traced as 10 given minus 4 taken, which leaves 6.
        assertHas(type("as Alice gems take Carl 4"), "Took 4 gems from Carl.", "4 gems were taken from you by Alice.");
        assertHas(type("as Carl gems"), "You have §l6§a gems.");
        assertHas(type("gems set Carl 0"), "Set Carl's gems to 0.", "Your gems balance was set to 0 by CONSOLE.");
        assertHas(type("as Carl gems"), "You have §l0§a gems.");
    }

    @Test
    void placeholderGivesGemBalance() {
        type("gems give Alice 5");
        // The placeholder with the unknown parameter "other" stays as typed, while the gems one
        // becomes 5.
        assertHas(type("papi Alice gems: %privodex_gems% %privodex_other%"), "gems: 5 %privodex_other%");
    }

    @Test
    void unknownSubcommandsPointToHelp() {
        assertHas(type("privodex pay"), "Unknown command. Type /privodex for help.");
        assertHas(type("gems pay"), "Unknown command. Type /gems help for help.");
    }

    @Test
    void privodexErrors() {
        // The "Carl > " prefix shows the refusal is sent to Carl himself.
        String noPermission = "Carl > §8[§ePrivoDex§8] §r§cYou don't have permission to use this command.";
        assertEach(new String[][] {
            {"as Carl privodex reload", noPermission},
            {"as Carl privodex create ten", noPermission},
            {"as Carl privodex creategem one", noPermission},
            {"as Carl privodex givemoney world 0 0 0 ten", noPermission},
            {"as Carl privodex givegem world 0 0 0 one", noPermission},
            {"privodex create", "Usage: /privodex create <denomination> [player]"},
            {"privodex creategem", "Usage: /privodex creategem <denomination> [player]"},
            {"privodex givemoney world 0 0 ten", "Usage: /privodex givemoney <world> <x> <y> <z> <denomination>"},
            {"privodex givegem world 0 0 one", "Usage: /privodex givegem <world> <x> <y> <z> <denomination>"},
            {"privodex create fifty Alice", "Invalid denomination. Use /privodex list to see available options."},
            {"privodex creategem ten1 Alice", "Invalid gem denomination."},
            {"privodex givemoney world 0 0 0 fifty", "Invalid denomination."},
            {"privodex givegem world 0 0 0 ten1", "Invalid gem denomination."},
            {"privodex create ten Nobody", "Player not found."},
            {"privodex creategem one Nobody", "Player not found."},
            {"privodex create ten", "Console must specify a player name."},
            {"privodex givemoney nether 0 0 0 ten", "World not found: nether"},
            {"privodex givegem world 0 x 0 one", "Invalid coordinates. Please use numbers for x, y, and z."},
        });
        // Fills Alice's inventory with paper so that no slot is left for a new note, as both
        // checks below expect.
        type("give Alice paper 2304");
        assertHas(type("as Alice privodex create ten"), "Target player's inventory is full.");
        assertHas(type("as Alice privodex creategem one"), "Target player's inventory is full.");
    }

    @Test
    void gemsErrors() {
        // Carl starts with 30, so taking 50 fails for lack of gems. The final check then shows
        // that none of the refused commands changed the balance.
        type("gems set Carl 30");
        assertEach(new String[][] {
            {"as Carl gems check Alice", "You don't have permission to check other players' gems."},
            {"as Carl gems give Carl 1", "You don't have permission to give gems."},
            {"as Carl gems take Alice 1", "You don't have permission to take gems."},
            {"as Carl gems set Carl 99", "You don't have permission to set gems."},
            {"gems check", "Usage: /gems check <player>"},
            {"gems give Carl", "Usage: /gems give <player> <amount>"},
            {"gems take Carl", "Usage: /gems take <player> <amount>"},
            {"gems set Carl", "Usage: /gems set <player> <amount>"},
            {"gems check Nobody", "Player not found."},
            {"gems give Nobody 1", "Player not found."},
            {"gems give Carl lots", "Invalid amount."},
            {"gems set Carl 99999999999", "Invalid amount."},
            {"gems give Carl 0", "Amount must be positive."},
            {"gems take Carl -1", "Amount must be positive."},
            {"gems set Carl -1", "Amount cannot be negative."},
            {"gems take Carl 50", "Player doesn't have enough gems."},
        });
        // Still 30 after every line above, so no error path changed the stored gems.
        assertHas(type("as Carl gems"), "You have §l30§a gems.");
    }
}
