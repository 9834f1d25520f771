/*
 * Checks what each perk does in play through the same console driver. Every test starts a server
 * with alice and bob online, grants perks with /nitroperks give, performs an action and reads the
 * status output. The actions are wait, break, damage, hunger, die, tp and use. bob, who has no
 * perks, serves as the control.
 */
package dev.selmevo.nitroplugins.nitroperks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;

/**
 * What each perk does in game for a player who has it active (alice) and not for one who hasn't
 * (bob), unlock items, and prices set by command.
 */
class PerksInGameTest {

    @TempDir
    Path dir;
    PerksConsole c;

    @BeforeEach
    void start() throws Exception {
        c = new PerksConsole(dir);
        c.run("join alice", "join bob");
    }

    @AfterEach
    void stop() {
        c.run("stop");
    }

    private void give(String player, String... perks) {
        // Each perk is granted by its own command, and the status checks show that each one is
        // switched on as well.
        for (String perk : perks) c.run("/nitroperks give " + player + " " + perk);
    }

    @Test
    void potionPerksKeepTheirEffectUntilTurnedOff() {
        give("alice", "speed", "haste", "jump", "night-vision", "water-breath", "glow");
        String all = "effects: SPEED, HASTE, JUMP_BOOST, NIGHT_VISION, WATER_BREATHING, GLOWING\n";
        assertTrue(c.run("status alice").contains(all));
        // The effects last 300 ticks; the two-second timer renews them.
        assertTrue(c.run("wait 400", "status alice").contains(all));
        // At the next renewal after the removal, speed is left out while the other five effects
        // remain. The trailing line break makes the match exact.
        assertTrue(c.run("/nitroperks remove alice speed", "wait 400", "status alice")
                .contains("effects: HASTE, JUMP_BOOST, NIGHT_VISION, WATER_BREATHING, GLOWING\n"));
        assertTrue(c.run("status bob").contains("effects: \n"));
    }

    @Test
    void flyAllowsFlightAndLeavesCreativeAlone() {
        give("alice", "fly");
        assertTrue(c.run("status alice").contains("allowFlight=true"));
        assertTrue(c.run("/nitroperks remove alice fly", "status alice").contains("allowFlight=false"));
        c.run("mode bob creative");
        give("bob", "fly");
        // Removing fly from a creative player keeps allowFlight true, because creative mode allows
        // flight by itself.
        assertTrue(c.run("/nitroperks remove bob fly", "status bob").contains("allowFlight=true"));
    }

    @Test
    void blockPerksPutDropsIntoTheInventory() {
        String plain = c.run("break bob stone", "status bob");
        // Without telekinesis the break goes through and nothing enters bob's inventory.
        assertTrue(plain.contains("went through") && !plain.contains("item 0"), plain);

        give("alice", "telekinesis");
        // Stone drops nothing by hand; a pickaxe gets it and wears, and wheat gives its seeds too.
        String hand = c.run("break alice stone", "status alice");
        // With telekinesis the event is cancelled even when the block drops nothing.
        assertTrue(hand.contains("BlockBreakEvent cancelled") && !hand.contains("item 0"), hand);
        String tele = c.run("hold alice diamond_pickaxe", "break alice stone", "break alice wheat", "status alice");
        // After two breaks the damage is 1: the stone used durability and the wheat did not.
        assertTrue(tele.contains("item 0: DIAMOND_PICKAXE x1 damage=1\n") && tele.contains("item 1: STONE x1"), tele);
        assertTrue(tele.contains("item 2: WHEAT x1") && tele.contains("item 3: WHEAT_SEEDS x1"), tele);
        // A break that bob's plot protection cancelled gives nothing.
        c.run("tp bob plotworld 5 64 5", "bob /plot claim", "tp alice plotworld 6 64 6");
        String guarded = c.run("break alice stone", "status alice");
        // The inventory still holds only the earlier STONE x1 in slot 1.
        assertTrue(guarded.contains("&cYou can't break blocks here.") && guarded.contains("item 1: STONE x1\n"), guarded);
        // What doesn't fit drops at the block.
        c.run("tp alice world 0 64 0", "/nitroperks itemgive alice glow 2048");
        assertTrue(c.run("break alice cobblestone").contains("[world] COBBLESTONE x1 dropped at 0 64 0"));
        // In creative mode telekinesis leaves the break alone.
        assertTrue(c.run("mode alice creative", "break alice stone").contains("BlockBreakEvent went through"));

        c.run("join carol");
        give("carol", "instantsmelt");
        // Iron ore drops nothing by hand, to a gold pickaxe or in creative mode, so no ingot.
        String none = c.run("break carol iron_ore", "hold carol golden_pickaxe", "break carol iron_ore", "status carol");
        assertTrue(none.contains("item 0: GOLDEN_PICKAXE x1 damage=1\n") && !none.contains("INGOT"), none);
        // The damage is 4 because only the four survival ore breaks count. The creative break adds
        // neither damage nor an ingot.
        String smelt = c.run("hold carol diamond_pickaxe", "mode carol creative", "break carol iron_ore", "mode carol survival",
                "break carol iron_ore", "break carol gold_ore", "break carol copper_ore", "break carol coal_ore", "status carol");
        assertTrue(smelt.contains("item 0: DIAMOND_PICKAXE x1 damage=4\n"), smelt);
        assertTrue(smelt.contains("item 1: IRON_INGOT x1\n") && smelt.contains("item 2: GOLD_INGOT x1") && smelt.contains("item 3: COPPER_INGOT x1"), smelt);
        // Coal ore keeps its normal drop in the event, and nothing reaches slot 4.
        assertTrue(smelt.contains("[event] drops COAL_ORE") && !smelt.contains("item 4"), smelt);
        // The break inside bob's plot is cancelled, so the iron stays at one ingot.
        assertTrue(c.run("tp carol plotworld 6 64 6", "break carol iron_ore", "status carol").contains("item 1: IRON_INGOT x1\n"));
    }

    @Test
    void deathPerksKeepItemsAndLevel() {
        give("alice", "keep-inventory", "keep-xp");
        c.run("/nitroperks itemgive alice glow", "/nitroperks itemgive bob glow");
        ((StandinPlayer) Bukkit.getPlayerExact("alice")).setLevel(5);
        ((StandinPlayer) Bukkit.getPlayerExact("bob")).setLevel(5);
        String kept = c.run("die alice", "status alice");
        assertTrue(kept.contains("keepInventory=true keepLevel=true droppedExp=0 drops=0") && kept.contains("level=5") && kept.contains("item 0: GLOWSTONE_DUST"), kept);
        String lost = c.run("die bob", "status bob");
        // bob drops 35 experience, which is 7 per level for 5 levels, and loses his one item.
        assertTrue(lost.contains("keepInventory=false keepLevel=false droppedExp=35 drops=1") && lost.contains("level=0") && !lost.contains("item 0"), lost);
    }

    @Test
    void damageAndHungerPerksCancelTheirCauses() {
        give("alice", "lava-resistance", "no-hunger", "no-fall");
        // lava, fire, fire_tick and fall are cancelled for alice and allowed for bob. contact
        // damage is not covered by these perks and still hits alice.
        for (String cause : new String[] {"lava", "fire", "fire_tick", "fall"}) {
            assertTrue(c.run("damage alice " + cause + " 4").contains("EntityDamageEvent cancelled"), cause);
            assertTrue(c.run("damage bob " + cause + " 4").contains("EntityDamageEvent went through"), cause);
        }
        assertTrue(c.run("damage alice contact 4").contains("went through"));
        // The hunger line brings bob to food 5, while no-hunger keeps alice at 20.
        assertTrue(c.run("hunger alice 5", "status alice").contains("food=20"));
        assertTrue(c.run("hunger bob 5", "status bob").contains("food=5"));
    }

    @Test
    void activePerksComeBackOnJoinAndStopInDisabledWorlds() throws Exception {
        give("alice", "speed", "fly");
        // After the restart, joining restores the active perks from storage.
        c.restart();
        assertTrue(c.run("join alice", "status alice").contains("allowFlight=true"));
        assertTrue(c.run("status alice").contains("effects: SPEED\n"));
        String nether = c.run("tp alice world_nether 0 64 0", "status alice");
        // The teleport into world_nether turns flight off and sends the disabled-world message.
        assertTrue(nether.contains("&cThis perk is disabled in this world.") && nether.contains("allowFlight=false"), nether);
    }

    @Test
    void unlockItemsAreRedeemedOneAtATime() {
        // An amount of 2 gives a single stack of two unlock items.
        assertTrue(c.run("/nitroperks itemgive alice glow 2").contains("&aGave 2x &f&lGlow&a."));
        assertTrue(c.run("status alice").contains("item 0: GLOWSTONE_DUST x2 \"&f&lGlow\" | &7Right-click to unlock this perk."));
        String used = c.run("use alice", "status alice");
        // Each use consumes one item, adds the permission node and activates the perk.
        assertTrue(used.contains("&aYou unlocked &fGlow&a.") && used.contains("item 0: GLOWSTONE_DUST x1"), used);
        assertTrue(used.contains("nodes: nitroperks.perks.glow") && used.contains("effects: GLOWING"), used);
        String again = c.run("use alice", "status alice");
        // Using the item again while the perk is owned consumes nothing.
        assertTrue(again.contains("&ealice already owns &fGlow&e.") && again.contains("item 0: GLOWSTONE_DUST x1"), again);
    }

    @Test
    void setPriceChangesWhatTheShopShowsAndTakes() throws Exception {
        // Water_Breath is accepted for the perk shown as Water Breath and stored as water-breath.
        assertTrue(c.run("/nitroperks setprice 250 Water_Breath").contains("&aPrice of &fWater Breath &aset to &f250&a."));
        String shop = c.run("money alice 300", "alice /perkshop");
        assertTrue(shop.contains("14: PUFFERFISH x1 \"&3&lWater Breath\" | &7Price: &a250"), shop);
        // Slot 23 is the buy button below slot 14, and the purchase leaves 300 − 250 = 50.
        assertTrue(c.run("click alice 23", "status alice").contains("balance=50.0"));
        // The new price is written to config.yml under the perk's key.
        assertTrue(Files.readString(c.dataFile("config.yml").toPath()).contains("  water-breath: 250\n"));
    }
}
