/*
 * Builds a 27-slot menu for managing one target player's role on the plot the viewer is in. It
 * resolves a display name for the target and works out the target's role on the viewer's current
 * plot. It then shows a head with that name and role, a back button, and only the actions that fit
 * the role. The menu is built fresh on every open, so it reflects the plot at that moment. The
 * object is the inventory's holder and keeps the target's UUID and name for code that handles this
 * menu.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import com.plotsquared.core.plot.Plot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MemberManagerGUI implements InventoryHolder {

    private final FreeNitroPlots plugin;
    private final Inventory inventory;
    /**
     * May be null. The name then stays Unknown and the role lookups below run with a null UUID.
     */
    private final UUID targetUuid;
    private final String targetName;

    public MemberManagerGUI(FreeNitroPlots plugin, Player viewer, UUID targetUuid) {
        this.plugin = plugin;
        this.targetUuid = targetUuid;

        String tempName = "Unknown";
        if (targetUuid != null) {
            if (targetUuid.toString().equals("00000000-0000-0000-0000-000000000000")) {
                tempName = "Everyone";
            } else {
                // getName is null for a player the server does not know, and the name then stays
                // Unknown.
                OfflinePlayer op = Bukkit.getOfflinePlayer(targetUuid);
                if (op.getName() != null) tempName = op.getName();
            }
        }
        this.targetName = tempName;

        FileConfiguration cfg = plugin.getManagementConfig();
        ConfigurationSection guiSec = cfg.getConfigurationSection("member_manager");

        // Without a member_manager section the menu is an empty 27-slot Config Error inventory.
        // targetUuid and targetName are already set, so the getters still work.
        if (guiSec == null) {
            this.inventory = Bukkit.createInventory(this, 27, ColorUtil.color("&cConfig Error"));
            return;
        }

        String title = ColorUtil.color(guiSec.getString("title", "&8Member Manager"));
        this.inventory = Bukkit.createInventory(this, 27, title);

        // The role comes from the plot the viewer is in, not from where the target is. With no
        // plot there the role stays NONE.
        Plot plot = PlotService.getCurrentPlot(viewer); 
        String role = "NONE";
        if (plot != null) {
            // The checks run in the order owner, trusted, members, so a UUID found in more than
            // one list takes the first match: an owner who is also trusted shows as OWNER.
            if (plot.isOwner(targetUuid)) role = "OWNER";
            else if (plot.getTrusted().contains(targetUuid)) role = "TRUSTED";
            else if (plot.getMembers().contains(targetUuid)) role = "ADDED";
        }

        ItemStack bg = MenuItemUtil.fromConfig(guiSec.getConfigurationSection("background"), viewer);
        // The background fills every slot first, so the fixed slots set below overwrite it.
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, bg);

        ConfigurationSection backSec = guiSec.getConfigurationSection("back_button");
        // The back button always goes to slot 18, the first slot of the bottom row.
        if (backSec != null) inventory.setItem(18, MenuItemUtil.fromConfig(backSec, viewer));

        ConfigurationSection statusSec = guiSec.getConfigurationSection("status");
        if (statusSec != null) {
            // Defaults to slot 4, the middle of the top row.
            int slot = statusSec.getInt("slot", 4);

            String nameTemplate = statusSec.getString("name", "&fPlayer: %player%");
            // %player% and %role% are replaced in both the name and the lore. With the default
            // template, a target named Sam gives "&fPlayer: Sam".
            String name = nameTemplate.replace("%player%", targetName).replace("%role%", role);

            ItemStack head = SkullUtil.fromPlayerName(targetName, name);

            List<String> loreTemplate = statusSec.getStringList("lore");
            List<String> finalLore = new ArrayList<>();
            for (String line : loreTemplate) {
                finalLore.add(ColorUtil.color(line.replace("%player%", targetName).replace("%role%", role)));
            }

            ItemMeta meta = head.getItemMeta();
            if (meta != null) {
                meta.setLore(finalLore);
                head.setItemMeta(meta);
            }

            inventory.setItem(slot, head);
        }

        ConfigurationSection items = guiSec.getConfigurationSection("items");
        if (items != null) {
            // The promote button appears for NONE and ADDED. Its configured name is replaced: NONE
            // shows the add label, ADDED shows the promote-to-trusted label.
            if (role.equals("NONE") || role.equals("ADDED")) {
                ConfigurationSection sec = items.getConfigurationSection("promote");
                if (sec != null) {
                    ItemStack item = MenuItemUtil.fromConfig(sec, viewer);
                    ItemMeta meta = item.getItemMeta();
                    if (meta != null) {
                        if (role.equals("NONE")) meta.setDisplayName(ColorUtil.color("&a&lADD TO PLOT"));
                        else meta.setDisplayName(ColorUtil.color("&b&lPROMOTE TO TRUSTED"));
                        item.setItemMeta(meta);
                    }
                    inventory.setItem(11, item);
                }
            }

            // The demote button appears only for a trusted target and goes in slot 13, between
            // promote (11) and kick (15).
            if (role.equals("TRUSTED")) {
                ConfigurationSection sec = items.getConfigurationSection("demote");
                if (sec != null) inventory.setItem(13, MenuItemUtil.fromConfig(sec, viewer));
            }

            // Kick is offered only to TRUSTED and ADDED targets: an owner cannot be kicked from
            // here, and a target with no role has nothing to remove.
            if (!role.equals("NONE") && !role.equals("OWNER")) {
                ConfigurationSection sec = items.getConfigurationSection("kick");
                if (sec != null) inventory.setItem(15, MenuItemUtil.fromConfig(sec, viewer));
            }
        }
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public UUID getTargetUuid() { return targetUuid; }
    public String getTargetName() { return targetName; }

    /**
     * A new menu is built on each call, so role and name are worked out again every time it opens.
     */
    public static void open(FreeNitroPlots plugin, Player viewer, UUID target) {
        viewer.openInventory(new MemberManagerGUI(plugin, viewer, target).getInventory());
    }
}
