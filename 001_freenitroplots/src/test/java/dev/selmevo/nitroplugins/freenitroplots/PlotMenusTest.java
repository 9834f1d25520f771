/*
 * Drives each plot menu with console lines as alice. Before every test she has joined, claimed
 * plot 1;1 at 5 64 5, and holds nitroplots.plots. Clicks name slot numbers in the open inventory.
 * The output lists items as "slot: MATERIAL xcount name | lore", so assertions check items
 * directly, and the plots line shows each plot's owner, roles, flags, biome and wall. The tests
 * check that permission nodes gate each action, that actions apply only where the player has
 * rights, and the text of the default messages.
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
 * The walls, biome, time, settings and management menus and the member manager, as a player on
 * their own plot 1;1 uses them.
 */
class PlotMenusTest {

    @TempDir
    Path dir;
    PlotsConsole c;

    @BeforeEach
    void start() throws Exception {
        c = new PlotsConsole(dir);
        c.claim("alice");
        c.run("perm alice nitroplots.plots");
    }

    @AfterEach
    void stop() {
        c.run("stop");
    }

    @Test
    void wallsSwitchCategoriesAndSetOnlyPermittedWallsOnOwnPlot() {
        // Slot 11 of the main menu opens the walls menu. Of the walls, only stone_bricks is
        // allowed.
        c.run("perm alice nitroplots.walls.stone_bricks", "alice /plotmenu", "click alice 11");
        // Slot 3 switches to the wood category. Its tab at 3 glows and the stone tab at 2 does
        // not.
        String wood = c.run("click alice 3");
        assertTrue(wood.contains("3: OAK_PLANKS x1 \"&6&lWood Walls\" [glow]"), wood);
        assertTrue(wood.contains("2: STONE x1 \"&7&lStone Walls\"\n"), wood);
        assertTrue(wood.contains("20: OAK_PLANKS x1 \"&8[X] &7Oak Planks\""), wood);
        // Back in the stone category, slot 21 holds stone bricks, the permitted wall.
        c.run("click alice 2");

        // Setting the permitted wall writes wall=STONE_BRICKS on 1;1, with roles and flags empty
        // and the biome still DEFAULT.
        assertTrue(c.run("click alice 21", "plots").contains("[plots] 1;1 owner=alice trusted=[] members=[] flags=[] biome=DEFAULT wall=STONE_BRICKS"));

        // Slot 20 is stone, which is not permitted. The chat message names the node, and the
        // item's lore changes to NO PERMISSION. After "wait 60" the lore shows LOCKED again, and
        // the wall is unchanged.
        String refused = c.run("click alice 20");
        assertTrue(refused.contains("&cYou need &fnitroplots.walls.stone &cfor &fStone&c."), refused);
        assertTrue(refused.contains("20: STONE x1 \"&8[X] &7Stone\" | &7 | &c&lNO PERMISSION! | &7You need: &fnitroplots.walls.stone"), refused);
        assertTrue(c.run("wait 60").contains("20: STONE x1 \"&8[X] &7Stone\" | &7 | &c&l! LOCKED ! | &7Requires: &fnitroplots.walls.stone"));
        assertTrue(c.run("plots").contains("wall=STONE_BRICKS"));

        // On a plot that isn't hers, the menu runs no /plot command and says nothing.
        c.run("perm alice nitroplots.walls.smooth_stone", "tp alice plotworld 40 64 5");
        // x=40 lies in plot 2;1, which nobody has claimed at this point, so the newly granted node
        // does not matter.
        String other = c.run("click alice 23");
        assertFalse(other.contains("[alice]"), other);
    }

    @Test
    void biomeMenuSetsPermittedBiomes() {
        // Slot 27 of the walls menu opens the biome menu.
        c.run("perm alice nitroplots.biomes.plains", "alice /plotmenu", "click alice 11");
        assertTrue(c.run("click alice 27").contains("sees \"&8Plot Biome\""));
        // Slot 20 sets plains, which is allowed. Slot 21, desert, is refused with its node named,
        // and the biome stays PLAINS.
        assertTrue(c.run("click alice 20", "plots").contains("biome=PLAINS"));
        assertTrue(c.run("click alice 21").contains("&cNo permission: &fnitroplots.biomes.desert"));
        assertTrue(c.run("plots").contains("biome=PLAINS"));
    }

    @Test
    void sidebarNeedsAnOwnedPlot() {
        // bob stands at 6 64 6 inside alice's plot 1;1 and is refused as not the owner. In the
        // world named world he stands on no plot and gets the other message.
        c.run("join bob", "tp bob plotworld 6 64 6", "perm bob nitroplots.plots", "bob /plotmenu", "click bob 11");
        assertTrue(c.run("click bob 27").contains("&cYou are not the owner of this plot."));
        c.run("tp bob world 0 64 0");
        assertTrue(c.run("click bob 27").contains("&cYou are not standing on a plot."));
    }

    @Test
    void timeItemsSetAndResetThePlotTime() {
        // bob stands on the plot so his status shows the time that players on it see.
        c.run("join bob", "tp bob plotworld 7 64 7", "alice /plotmenu", "click alice 11");
        // Slot 36 of the walls menu opens the time menu, where slot 22 is Noon.
        assertTrue(c.run("click alice 36").contains("22: GLOWSTONE_DUST x1 \"&6&lNoon\""));
        // Noon sets 6000 as a plot flag, and bob sees it. The trailing space in "time=6000 " keeps
        // a longer number, such as 60000, from matching.
        String set = c.run("click alice 22", "plots", "status bob");
        assertTrue(set.contains("&aTime set to: &f&l6000"), set);
        assertTrue(set.contains("flags=[time=6000]"), set);
        assertTrue(set.contains("time=6000 "), set);
        // Slot 32 removes the time flag, and bob goes back to the server time.
        String reset = c.run("click alice 32", "plots", "status bob");
        assertTrue(reset.contains("flags=[]") && reset.contains("time=server "), reset);
    }

    @Test
    void settingsToggleFlagsWithPermissions() {
        c.run("alice /plotmenu", "click alice 13");
        // nitroplots.settings is checked before any flag node.
        assertTrue(c.run("click alice 20").contains("&cNo permission (nitroplots.settings)"));
        c.run("perm alice nitroplots.settings", "perm alice nitroplots.flags.pvp");
        // Slot 20 shows the pvp state. The first click turns it on and the item becomes the lime
        // Activated dye.
        String on = c.run("click alice 20", "plots");
        assertTrue(on.contains("&aFlag &fPVP &aactivated.") && on.contains("flags=[pvp=true]"), on);
        assertTrue(on.contains("20: LIME_DYE x1 \"&a&lActivated\""), on);
        // Slot 11 turns pvp off again; the flag is kept as pvp=false rather than removed.
        String off = c.run("click alice 11", "plots");
        assertTrue(off.contains("&cFlag &fPVP &cdeactivated.") && off.contains("flags=[pvp=false]"), off);
        assertTrue(off.contains("20: GRAY_DYE x1 \"&7&lDeactivated\""), off);
        // A flag set outside the menu shows as the plot has it.
        assertTrue(c.run("alice /plot flag set pvp true", "alice /plotmenu", "click alice 13").contains("20: LIME_DYE x1 \"&a&lActivated\""));
        // titles at slot 23 adds its own flag beside pvp.
        c.run("perm alice nitroplots.flags.titles");
        String titles = c.run("click alice 23", "plots");
        assertTrue(titles.contains("&aFlag &fTITLES &aactivated.") && titles.contains("flags=[pvp=true, titles=true]"), titles);

        // explosion at slot 22 is refused, naming its own node.
        assertTrue(c.run("click alice 22").contains("&cNo permission: &fnitroplots.flags.explosion"));
    }

    @Test
    void plotListTeleportsAndPages() {
        // 25 own plots along x, and plot 1;2 of bob's where alice is added.
        for (int i = 1; i < 25; i++) c.run("tp alice plotworld " + (i * 35 + 5) + " 64 5", "alice /plot claim");
        c.run("join bob", "tp bob plotworld 5 64 40", "bob /plot claim", "bob /plot add alice");
        String list = c.run("alice /plotmenu", "click alice 15");
        // Page one starts at slot 11 with PLOT 1 and has Next Page at 53. Page two starts with
        // PLOT 25 at 11, so a page holds 24 plots.
        assertTrue(list.contains("11: PLAYER_HEAD x1 \"&a&lPLOT 1\" | &7Status: &aOWNED"), list);
        assertTrue(list.contains("53: PLAYER_HEAD x1 \"&a&lNext Page\""), list);
        String page2 = c.run("click alice 53");
        assertTrue(page2.contains("11: PLAYER_HEAD x1 \"&a&lPLOT 25\"") && page2.contains("12: PLAYER_HEAD x1 \"&a&lPLOT 26\" | &7Status: &cUNOWNED (Member)"), page2);
        // Clicking a plot head teleports there; slot 12 on page two is bob's 1;2.
        assertTrue(c.run("click alice 12", "status alice").contains("plot=1;2"));
        c.run("alice /plotmenu", "click alice 15", "click alice 53");
        // Slot 46 goes back a page. Slot 12 of page one is PLOT 2, which is plot 2;1.
        assertTrue(c.run("click alice 46").contains("11: PLAYER_HEAD x1 \"&a&lPLOT 1\""));
        assertTrue(c.run("click alice 12", "status alice").contains("plot=2;1"));

        // The list subcommand opens the same view, and its heads teleport too.
        String readOnly = c.run("alice /plotmenu list");
        assertTrue(readOnly.contains("sees \"&8Plot Management\"") && readOnly.contains("&a&lPLOT 1\""), readOnly);
        assertTrue(c.run("click alice 11", "status alice").contains("plot=1;1"));
    }

    @Test
    void adminActionsRunOnTheThirdClick() {
        // Slot 18 of management opens the admin tab, where Kick All at slot 21 starts at 0/3.
        c.run("join bob", "tp bob plotworld 8 64 8", "alice /plotmenu", "click alice 15");
        assertTrue(c.run("click alice 18").contains("21: IRON_DOOR x1 \"&e&lKick All\" | &7Kicks everyone else off this plot. | &7Confirm: &e0/3"));
        // A refused click does not count: after the nodes are granted, the next click shows 1/3.
        // The third counted click kicks bob, who ends up on no plot.
        assertTrue(c.run("click alice 21").contains("&cNo permission: &fnitroplots.administration.kickall"));
        c.run("perm alice nitroplots.administration.kickall", "perm alice nitroplots.administration.delete");
        assertTrue(c.run("click alice 21").contains("&7Confirm: &e1/3"));
        assertTrue(c.run("click alice 21").contains("21: IRON_DOOR x1 \"&e&lKick All\" | &7Kicks everyone else off this plot. | &7Confirm: &e2/3"));
        String kicked = c.run("click alice 21", "status bob");
        assertTrue(kicked.contains("[bob] &6[P2] &7You were kicked from plot 1;1.") && kicked.contains("plot=none"), kicked);

        // Counts are kept per plot, and start again when the admin tab opens.
        c.run("tp alice plotworld 40 64 5", "alice /plot claim", "tp alice plotworld 5 64 5");
        // Two delete clicks count toward 1;1. After moving to 2;1, the next click counts there as
        // 1, so 2;1 survives.
        c.run("alice /plotmenu", "click alice 15", "click alice 18", "click alice 23", "click alice 23", "tp alice plotworld 40 64 5");
        assertTrue(c.run("click alice 23", "plots").contains("[plots] 2;1"));
        // A second click on 2;1 would reach 2, but reopening the admin tab resets the count, so
        // the click after it counts 1 and 2;1 still exists.
        c.run("click alice 23", "alice /plotmenu", "click alice 15", "click alice 18");
        assertTrue(c.run("click alice 23", "plots").contains("[plots] 2;1"));

        // Bob's permission for the menu action gives him no rights on alice's plot.
        c.run("perm bob nitroplots.plots", "perm bob nitroplots.administration.delete", "tp bob plotworld 8 64 8");
        // bob's three clicks complete the confirmation, but the /plot command refuses him as not
        // the owner, so 1;1 stays alice's.
        String refused = c.run("bob /plotmenu", "click bob 15", "click bob 18", "click bob 23", "click bob 23", "click bob 23", "plots");
        assertTrue(refused.contains("[bob] &6[P2] &7You are not the owner of this plot.") && refused.contains("[plots] 1;1 owner=alice"), refused);

        // After two clicks 1;1 still exists; the third click deletes it.
        c.run("tp alice plotworld 5 64 5", "alice /plotmenu", "click alice 15", "click alice 18", "click alice 23", "click alice 23");
        assertTrue(c.run("plots").contains("[plots] 1;1"));
        assertFalse(c.run("click alice 23", "plots").contains("[plots] 1;1"));
    }

    @Test
    void memberManagerPromotesDemotesAndKicks() {
        // bob is added and carol trusted on 1;1. Slot 27 of management lists alice as owner at 11,
        // carol at 12 and bob at 13.
        c.run("join bob", "join carol", "alice /plot add bob", "alice /plot trust carol", "alice /plotmenu", "click alice 15");
        String tab = c.run("click alice 27");
        assertTrue(tab.contains("11: PLAYER_HEAD x1 \"&f&lalice\" | &7Role: &aOWNER"), tab);
        assertTrue(tab.contains("12: PLAYER_HEAD x1 \"&f&lcarol\" | &7Role: &bTRUSTED"), tab);
        assertTrue(tab.contains("13: PLAYER_HEAD x1 \"&f&lbob\" | &7Role: &eADDED"), tab);

        // Clicking bob's head opens his manager, showing his head at slot 4. Slot 11 promotes him
        // to trusted, 13 demotes him to added and 15 kicks him; all of these are refused until
        // nitroplots.member.* is granted.
        assertTrue(c.run("click alice 13").contains("4: PLAYER_HEAD x1 \"&fPlayer: &bbob\" | &7Role: &eADDED"));
        assertTrue(c.run("click alice 11").contains("&cNo permission"));
        c.run("perm alice nitroplots.member.*");
        assertTrue(c.run("click alice 11", "plots").contains("trusted=[bob,carol] members=[]"));
        assertTrue(c.run("click alice 13", "plots").contains("trusted=[carol] members=[bob]"));
        String kick = c.run("click alice 15", "plots");
        assertTrue(kick.contains("&cKicked &fbob") && kick.contains("trusted=[carol] members=[]"), kick);

        // The owner shows no actions and can't be changed.
        c.run("alice /plotmenu", "click alice 15", "click alice 27");
        // For the owner, slot 11 is a gray pane, and clicking it changes nothing.
        String owner = c.run("click alice 11");
        assertTrue(owner.contains("&7Role: &eOWNER") && owner.contains("11: GRAY_STAINED_GLASS_PANE"), owner);
        assertTrue(c.run("click alice 11", "plots").contains("owner=alice trusted=[carol] members=[]"));

        // Standing on another of alice's plots, the open manager adds the player there.
        c.run("alice /plotmenu", "click alice 15", "click alice 27", "click alice 12", "tp alice plotworld 40 64 5", "alice /plot claim");
        assertTrue(c.run("click alice 11", "plots").contains("[plots] 2;1 owner=alice trusted=[carol]"));
    }

    @Test
    void cosmeticsMenuNeedsItsPermission() {
        // In the cosmetics menu, slot 22 opens walls and slot 24 opens the biome menu.
        assertTrue(c.run("alice /plotmenu cosmetics").contains("&cYou do not have permission."));
        c.run("perm alice nitroplots.cosmetics");
        assertTrue(c.run("alice /plotmenu cosmetics").contains("sees \"&8Plot Cosmetics\""));
        assertTrue(c.run("click alice 22").contains("sees \"&8Plot Walls\""));
        c.run("alice /plotmenu cosmetics");
        assertTrue(c.run("click alice 24").contains("sees \"&8Plot Biome\""));
    }
}
