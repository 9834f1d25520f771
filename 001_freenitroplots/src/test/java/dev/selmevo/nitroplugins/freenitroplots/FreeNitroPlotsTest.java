/*
 * Runs the plugin through a new PlotsConsole in a temporary folder for each test, sending console
 * lines and checking the text they print. The server starts before each test and is stopped after
 * it, so each test begins from the default files. The tests cover default file creation and the
 * start banner counts, command names and aliases, main menu routing, admin reload and the limit on
 * riding out of a plot.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start, commands, main menu, reload and the mount boundary.
 */
class FreeNitroPlotsTest {

    @TempDir
    Path dir;
    PlotsConsole c;

    @BeforeEach
    void start() throws Exception {
        // Constructing PlotsConsole starts the server and keeps what the start printed in
        // startOutput.
        c = new PlotsConsole(dir);
    }

    @AfterEach
    void stop() {
        c.run("stop");
    }

    @Test
    void startWritesDefaultFilesAndCountsThemInTheBanner() throws Exception {
        // Each default file, including storage.db, must exist after the first start; the file name
        // serves as the failure message.
        for (String f : new String[] {"config.yml", "messages.yml", "menus/mainmenu.yml", "menus/cosmeticsmenu.yml", "menus/managmentmenu.yml",
                "menus/settingsmenu.yml", "others/walls.yml", "others/biomes.yml", "others/flags.yml", "storage.db"}) {
            assertTrue(c.dataFile(f).isFile(), f);
        }
        // These banner counts depend on the default files, as the biome edit below shows by
        // changing one of them.
        assertTrue(c.startOutput.contains("Stone Walls &7registered &8(&b4 items"), c.startOutput);
        assertTrue(c.startOutput.contains("Total Content: &b38 custom features"), c.startOutput);

        // A biome without command-value is not counted.
        c.edit("others/biomes.yml", "    command-value: minecraft:cherry_grove\n", "");
        // restart stops the server and starts it again on the same folder, so the edited
        // biomes.yml is read and the biome count reads 5.
        String out = c.restart();
        assertTrue(out.contains("Plot Biomes &7registered &8(&b5 biomes"), out);
    }

    @Test
    void mainCommandAnswersUnderItsNamesAndNeedsThePermission() throws Exception {
        // The rename takes effect only after a restart. Afterwards plotmenu, the configured name
        // plots, its alias p and the namespaced nitroplots:plots each open the 27-slot main menu.
        c.edit("config.yml", "command-name: plotmenu\naliases:\n  - pmenu", "command-name: plots\naliases:\n  - p");
        c.restart();
        c.run("join alice", "join bob", "perm alice nitroplots.plots");
        for (String cmd : new String[] {"plotmenu", "plots", "p", "nitroplots:plots"}) {
            assertTrue(c.run("alice /" + cmd).contains("== alice sees \"&8Plot Menu\" (27) =="), cmd);
        }
        // bob lacks nitroplots.plots, so both names answer as an unknown command and no menu
        // opens.
        String refused = c.run("bob /plots", "bob /plotmenu");
        assertTrue(refused.contains("[bob] Unknown command."), refused);
        assertFalse(refused.contains("sees"));
        // The console gets the only-players message with the default prefix filled in.
        assertTrue(c.run("/plotmenu").contains("[console] &9&lNitroPlots &8» &7&cOnly players can use this command."));
    }

    @Test
    void mainMenuItemsOpenTheirMenusUnlessTheCategoryIsOff() throws Exception {
        c.claim("alice");
        c.run("perm alice nitroplots.plots", "alice /plotmenu");
        // In the default main menu, slots 11, 13 and 15 open walls, the 54-slot settings menu and
        // management. The menu is reopened before each click because the previous click replaced
        // it.
        assertTrue(c.run("click alice 11").contains("sees \"&8Plot Walls\""));
        c.run("alice /plotmenu");
        assertTrue(c.run("click alice 13").contains("&fSettings\" (54)"));
        c.run("alice /plotmenu");
        assertTrue(c.run("click alice 15").contains("sees \"&8Plot Management\""));

        // Once cosmetics is set to false and reloaded, slot 11 opens nothing.
        c.edit("config.yml", "  cosmetics: true", "  cosmetics: false");
        c.run("/nitroplots reload", "alice /plotmenu");
        assertFalse(c.run("click alice 11").contains("sees"));
    }

    @Test
    void reloadMakesEditedFilesCountForAdminsOnly() throws Exception {
        c.run("join alice", "perm alice nitroplots.plots");
        c.edit("menus/mainmenu.yml", "title: '&8Plot Menu'", "title: '&8Edited'");
        // Without admin rights the reload is refused, so the edited title is not picked up. After
        // nitroplots.admin.* is granted, the reload applies it.
        assertTrue(c.run("alice /nitroplots reload").contains("&cYou do not have permission."));
        assertTrue(c.run("alice /plotmenu").contains("sees \"&8Plot Menu\""));
        c.run("perm alice nitroplots.admin.*");
        assertTrue(c.run("alice /nitroplots reload").contains("&aAll files reloaded."));
        assertTrue(c.run("alice /plotmenu").contains("sees \"&8Edited\""));
    }

    @Test
    void mountedPlayersCannotRideOutOfTheirPlotInRestrictedWorlds() {
        c.claim("alice");
        c.run("mount alice");
        String out = c.run("move alice 40 5", "status alice");
        // Riding to x=40, out of plot 1;1 in the plot world, is cancelled; alice stays at 5 64 5
        // and is still mounted.
        assertTrue(out.contains("[event] PlayerMoveEvent cancelled"), out);
        assertTrue(out.contains("x=5 y=64 z=5 plot=1;1 mounted=true"), out);
        // Moves inside the plot, on foot, as op or in another world go through.
        assertTrue(c.run("move alice 20 5").contains("went through"));
        // Each run undoes the previous exemption before adding the next, so only one exemption
        // applies to each move.
        assertTrue(c.run("op alice", "move alice 40 5").contains("went through"));
        assertTrue(c.run("deop alice", "dismount alice", "move alice 5 5").contains("went through"));
        assertTrue(c.run("tp alice world 5 64 5", "mount alice", "move alice 40 5").contains("went through"));
    }
}
