/*
 * Drives the whole plugin through PerksConsole. Each test gets a new temporary folder with a
 * started server. It types console lines such as join, player commands, click with a slot number,
 * money, tp and status, then searches the printed text. The assertions depend on exact slot
 * numbers, colour codes and message wording, so changing any of these in the default files breaks
 * them.
 */
package dev.selmevo.nitroplugins.nitroperks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Start, storage, /perks, /perkshop, /nitroperks and the menus.
 */
class NitroPerksTest {

    @TempDir
    Path dir;
    PerksConsole c;

    @BeforeEach
    void start() throws Exception {
        // The folder is new for every test, so each server starts with freshly written config
        // files and an empty storage.db.
        c = new PerksConsole(dir);
    }

    @AfterEach
    void stop() {
        // This also runs after tests that have already stopped the server, so stop must be
        // harmless on a stopped console.
        c.run("stop");
    }

    @Test
    void startWritesFilesUsesSqliteAndStopClosesIt() throws Exception {
        for (String f : new String[] {"config.yml", "messages.yml", "menus.yml", "storage.db"}) assertTrue(c.dataFile(f).isFile(), f);
        // restart returns the output of the stop and of the new start, so one string holds both
        // the disabled line and the enabled lines.
        String out = c.restart();
        assertTrue(out.contains("[NitroPerks] INFO NitroPerks disabled."), out);
        assertTrue(out.contains("Using SQLite (storage.db) for data storage.") && out.contains("Economy hooked via Vault.")
                && out.contains("[NitroPerks] INFO NitroPerks enabled."), out);
        assertTrue(NitroPerks.get().getPlayerDataManager().isConnected());
        // isConnected changes from true to false across this stop, which shows that disabling the
        // plugin closes the storage connection.
        c.run("stop");
        assertFalse(NitroPerks.get().getPlayerDataManager().isConnected());
    }

    @Test
    void perksMenuLeadsToTheOverviewAndItsPages() throws Exception {
        String main = c.run("join alice", "alice /perks");
        // A new player has unlocked 0 of the 14 perks, as the Info book in slot 15 shows.
        assertTrue(main.contains("15: BOOK x1 \"&b&lInfo\" | &7Unlocked: &a0&7/&a14"), main);
        // Slot 11 of the main menu opens page 1 of a two-page overview in a 36-slot inventory.
        assertTrue(c.run("click alice 11").contains("== alice sees \"&8Your Perks (1/2)\" (36) =="));
        // Slot 35 goes to the next page, slot 27 goes back, and slot 31 returns to the main menu
        // titled Perks.
        String page2 = c.run("click alice 35");
        assertTrue(page2.contains("sees \"&8Your Perks (2/2)\"") && page2.contains("10: ENDER_PEARL x1 \"&5&lTelekinesis\""), page2);
        assertTrue(c.run("click alice 27").contains("sees \"&8Your Perks (1/2)\""));
        assertTrue(c.run("click alice 31").contains("sees \"&8Perks\""));

        // editConfig changes only the file on disk. The reload makes the plugin read it, and from
        // then on /perks opens the overview directly.
        c.editConfig("only_perks_menu: false", "only_perks_menu: true");
        c.run("/nitroperks reload");
        assertTrue(c.run("alice /perks").contains("sees \"&8Your Perks (1/2)\""));
        // The console has no player, so it gets the prefixed player-only message.
        assertTrue(c.run("/perks").contains("[console] &6&lNitroPerks &8» &7&cOnly players can use this command."));
    }

    @Test
    void shopSellsPerksForTheirPrice() throws Exception {
        // A balance of 1200 covers one perk at 1000 and leaves 200, which is too little for the
        // second purchase checked below.
        String shop = c.run("join alice", "money alice 1200", "alice /perkshop");
        assertTrue(shop.contains("10: SUGAR x1 \"&b&lSpeed\" | &7Price: &a1000"), shop);
        assertTrue(shop.contains("19: GOLD_INGOT x1 \"&e&lBuy\" | &7Price: &a1000 | &8Click to buy."), shop);
        // Slot 19 is the Buy button below Speed in slot 10. Buying takes 1000 and grants the perk,
        // which is active at once: the effect is SPEED and the button becomes Claimed.
        String bought = c.run("click alice 19", "status alice");
        assertTrue(bought.contains("&aYou bought &fSpeed &afor &f1000&a.") && bought.contains("19: LIME_DYE x1 \"&a&lClaimed\""), bought);
        assertTrue(bought.contains("balance=200.0") && bought.contains("effects: SPEED"), bought);

        // A second click on a perk the player owns gets the already-owns message.
        assertTrue(c.run("click alice 19").contains("&ealice already owns &fSpeed&e."));
        String poor = c.run("click alice 20", "status alice");
        // The balance is still 200, so a purchase refused for lack of money takes nothing.
        assertTrue(poor.contains("&cYou do not have enough money.") && poor.contains("balance=200.0"), poor);

        c.editConfig("shop_menu_enabled: true", "shop_menu_enabled: false");
        c.run("/nitroperks reload");
        // With the shop turned off, /perkshop answers with the no-permission message.
        assertTrue(c.run("alice /perkshop").contains("&cYou do not have permission."));
    }

    @Test
    void shopWithoutEconomySaysSo() throws Exception {
        // The shared server is stopped before a second console is built on the same folder. That
        // console loads the class-path plugins without a Vault economy, as its start output shows.
        c.run("stop");
        Console bare = new Console(dir.toFile(), null);
        bare.getServer().loadFromClassPath();
        assertTrue(bare.run().contains("Vault Economy not found"));
        String out = bare.run("join alice", "alice /perkshop", "click alice 19");
        assertTrue(out.contains("&cThe shop needs an economy (Vault), and none is loaded."), out);
        bare.run("stop");
    }

    @Test
    void overviewTogglesOwnedPerksOutsideDisabledWorlds() {
        c.run("join alice", "/nitroperks give alice speed", "/nitroperks give alice fly", "alice /perks", "click alice 11");
        // Slot 19 is Speed's toggle in the overview. give leaves the perk on, so the first click
        // turns it off and removes the effect at once, and slot 10 then turns it back on.
        String off = c.run("click alice 19", "status alice");
        assertTrue(off.contains("&fSpeed &cis now off.") && off.contains("19: GRAY_DYE x1 \"&7&lDisabled\""), off);
        assertFalse(off.contains("effects: SPEED"), off);
        String on = c.run("click alice 10", "status alice");
        assertTrue(on.contains("&fSpeed &ais now on.") && on.contains("19: LIME_DYE x1 \"&a&lEnabled\"") && on.contains("effects: SPEED"), on);

        // The first click on slot 25 turns fly off in the overworld. After the teleport to
        // world_nether, turning it on is refused and flight stays off.
        c.run("click alice 25", "tp alice world_nether 0 64 0", "alice /perks", "click alice 11");
        String refused = c.run("click alice 25", "status alice");
        assertTrue(refused.contains("&cThis perk is disabled in this world.") && refused.contains("allowFlight=false"), refused);

        // A perk the player doesn't own does nothing.
        String unowned = c.run("click alice 20");
        // The output has no chat line for alice and no reopened menu, so nothing happened.
        assertFalse(unowned.contains("[alice]") || unowned.contains("sees"), unowned);
    }

    @Test
    void adminCommandChecksPermissionAndArguments() {
        c.run("join alice", "join bob");
        assertTrue(c.run("bob /nitroperks info").contains("&cYou need nitroperks.admin for this."));
        c.run("perm bob nitroperks.admin");
        String info = c.run("bob /nitroperks info");
        // The version and storage mode are shown, and MySQL is off in the default config.
        assertTrue(info.contains("&6NitroPerks &7v1.0.0") && info.contains("[bob] &7MySQL: &eDisabled"), info);
        assertTrue(c.run("bob /nitroperks reload").contains("&aConfig, messages and menus reloaded."));
        assertTrue(c.run("bob /nitroperks give alice speed", "status alice").contains("effects: SPEED"));
        String removed = c.run("bob /nitroperks remove alice speed", "status alice", "alice /perkshop");
        // "nodes: " followed by a line break means alice has no permission nodes left after the
        // removal. The shop then shows Buy again.
        assertTrue(removed.contains("&cTook &fSpeed &cfrom &falice&c.") && removed.contains("nodes: \n"), removed);
        assertTrue(removed.contains("19: GOLD_INGOT x1 \"&e&lBuy\""), removed);
        // Once the perk is removed, the overview toggle can no longer turn Speed on.
        String click = c.run("alice /perks", "click alice 11", "click alice 19", "status alice");
        assertFalse(click.contains("&ais now on.") || click.contains("effects: SPEED"), click);
        assertTrue(c.run("bob /nitroperks give zed speed").contains("&cPlayer zed is not online."));
        assertTrue(c.run("bob /nitroperks give alice wings").contains("&cUnknown perk or subcommand."));
        // A non-numeric amount for itemgive and a non-numeric price for setprice both get the
        // whole-number message.
        assertTrue(c.run("bob /nitroperks itemgive alice speed many").contains("&cThat is not a whole number."));
        assertTrue(c.run("bob /nitroperks setprice cheap speed").contains("&cThat is not a whole number."));
        assertTrue(c.run("bob /nitroperks itemgive alice").contains("Usage: /nitroperks itemgive <player> <perk> [amount]"));

        // Each tab line prints completions: the subcommand for a prefix, the online names starting
        // with a, and the perk keys starting with n.
        assertTrue(c.run("bob tab /nitroperks s").contains("[tab] setprice"));
        assertTrue(c.run("bob tab /nitroperks give a").contains("[tab] alice"));
        assertTrue(c.run("bob tab /nitroperks give alice n").contains("[tab] night-vision, no-fall, no-hunger"));
    }

    @Test
    void ownedAndActivePerksOutliveARestart() throws Exception {
        survivesRestart("alice");
    }

    // CI starts MariaDB with the database and user that config.yml names.
    @Test
    @EnabledIfEnvironmentVariable(named = "NITROPERKS_MYSQL", matches = "1")
    void mysqlStorageOutlivesARestart() throws Exception {
        c.editConfig("mysql_enabled: false", "mysql_enabled: true");
        assertTrue(c.restart().contains("Using MySQL for data storage."));
        assertTrue(c.run("/nitroperks info").contains("&aConnected"));
        // The name is made unique per run because the MySQL tables, unlike the temporary SQLite
        // file, keep rows from earlier runs.
        survivesRestart("m" + System.nanoTime() % 1_000_000_000L);
    }

    private void survivesRestart(String name) throws Exception {
        // Speed and haste are both given as active, and the click on slot 20 turns haste off.
        // After the restart, speed must still be on, and haste must still be owned but off.
        c.run("join " + name, "/nitroperks give " + name + " speed", "/nitroperks give " + name + " haste", name + " /perks", "click " + name + " 11", "click " + name + " 20");
        c.restart();
        String out = c.run("join " + name, name + " /perks", "click " + name + " 11", "status " + name);
        assertTrue(out.contains("19: LIME_DYE x1 \"&a&lEnabled\"") && out.contains("20: GRAY_DYE x1 \"&7&lDisabled\""), out);
        // The line break right after SPEED shows that it is the only effect, so haste really
        // stayed off.
        assertTrue(out.contains("effects: SPEED\n"), out);
    }
}
