/*
 * Looks up Vault's economy, permission and chat services once in setup and keeps them in static
 * fields for the getters. setup returns true only when all three are found; because &&
 * short-circuits, a missing economy skips the other two lookups and leaves those fields null.
 */
package dev.selmevo.nitroplugins.nitroperks;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultHook {

    private static Economy econ = null;
    private static Permission perms = null;
    private static Chat chat = null;

    public static boolean setup(JavaPlugin plugin) {
        return setupEconomy(plugin) && setupPermissions(plugin) && setupChat(plugin);
    }

    private static boolean setupEconomy(JavaPlugin plugin) {
        // Only the economy step checks that Vault is loaded; without Vault, setup returns false at
        // once.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        // No registered provider, such as when no economy plugin is installed, makes this step
        // fail.
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    private static boolean setupPermissions(JavaPlugin plugin) {
        RegisteredServiceProvider<Permission> rsp = plugin.getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null) return false;
        perms = rsp.getProvider();
        return perms != null;
    }

    private static boolean setupChat(JavaPlugin plugin) {
        RegisteredServiceProvider<Chat> rsp = plugin.getServer().getServicesManager().getRegistration(Chat.class);
        if (rsp == null) return false;
        chat = rsp.getProvider();
        return chat != null;
    }

    public static Economy getEconomy() { return econ; }
    public static Permission getPermissions() { return perms; }
    public static Chat getChat() { return chat; }
}
