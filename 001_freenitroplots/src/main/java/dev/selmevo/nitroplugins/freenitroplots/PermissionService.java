/*
 * Static permission checks for the plot menus, each testing a specific node and then falling back
 * to the admin check. As a result, an operator or a holder of the admin node passes every one.
 * Category checks try a node ending in ".*" first, then the node built from the given name.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import org.bukkit.entity.Player;

public class PermissionService {

    /**
     * Grants on the literal node "nitroplots.admin.*" or on operator status; every other method
     * here ends by calling this.
     */
    public static boolean hasAdmin(Player player) {
        return player.hasPermission("nitroplots.admin.*") || player.isOp();
    }

    public static boolean hasSettings(Player player) {
        return player.hasPermission("nitroplots.settings") || hasAdmin(player);
    }

    public static boolean hasManagement(Player player) {
        return player.hasPermission("nitroplots.managment") || hasAdmin(player);
    }

    public static boolean hasCosmetics(Player player) {
        return player.hasPermission("nitroplots.cosmetics") || hasAdmin(player);
    }

    /**
     * Flag, biome and extra names are appended as given, with no case change. The wall,
     * administration and member checks lowercase the name first.
     */
    public static boolean hasFlag(Player player, String flag) {
        return player.hasPermission("nitroplots.flags.*") || 
               player.hasPermission("nitroplots.flags." + flag) || 
               hasAdmin(player);
    }

    public static boolean hasWall(Player player, String wall) {
        // Lowercases first and accepts either a bare wall name or a full node. For example,
        // "Stone" becomes "nitroplots.walls.stone", while "nitroplots.walls.Stone" is only
        // lowercased and then checked as it stands.
        String low = wall.toLowerCase();
        if (low.startsWith("nitroplots.walls.")) {
            return player.hasPermission("nitroplots.walls.*") || player.hasPermission(low) || hasAdmin(player);
        } else {
            return player.hasPermission("nitroplots.walls.*") || player.hasPermission("nitroplots.walls." + low) || hasAdmin(player);
        }
    }

    public static boolean hasBiome(Player player, String biome) {
        return player.hasPermission("nitroplots.biomes.*") || 
               player.hasPermission("nitroplots.biomes." + biome) || 
               hasAdmin(player);
    }

    public static boolean hasExtra(Player player, String extra) {
        return player.hasPermission("nitroplots.extras.*") || 
               player.hasPermission("nitroplots.extras." + extra) || 
               hasAdmin(player);
    }

    public static boolean hasAdministration(Player player, String action) {
        return player.hasPermission("nitroplots.administration.*") || 
               player.hasPermission("nitroplots.administration." + action.toLowerCase()) ||
               hasAdmin(player);
    }

    public static boolean hasMember(Player player, String action) {
        return player.hasPermission("nitroplots.member.*") || 
               player.hasPermission("nitroplots.member." + action.toLowerCase()) ||
               hasAdmin(player);
    }

    public static boolean hasPlayerAll(Player player) {
        return player.hasPermission("nitroplots.player.*") || hasAdmin(player);
    }

    /**
     * Checks any full node the caller supplies, still with the admin fallback.
     */
    public static boolean has(Player player, String perm) {
        return player.hasPermission(perm) || hasAdmin(player);
    }
}
