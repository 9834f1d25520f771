package dev.selmevo.nitroplugins.nitroperks;

import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Grants and revokes permission nodes through LuckPerms' own console command, so no LuckPerms API
 * is needed at compile time. Callers check first that LuckPerms is loaded.
 */
public class LuckPermsHook {

    public static void grantPermission(UUID uuid, String permission) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + uuid + " permission set " + permission + " true");
    }

    public static void revokePermission(UUID uuid, String permission) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + uuid + " permission unset " + permission);
    }
}
