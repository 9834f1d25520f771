/*
 * Makes a named player's head with the given display name and no lore, by way of MenuItemUtil.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.inventory.ItemStack;

/**
 * Player heads by player name.
 */
public class SkullUtil {

    public static ItemStack fromPlayerName(String playerName, String displayName) {
        return MenuItemUtil.createPlayerHead(playerName, displayName);
    }
}
