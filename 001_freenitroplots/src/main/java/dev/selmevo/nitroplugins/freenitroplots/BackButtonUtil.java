/*
 * Keeps one reopen callback per player UUID, which each setLastMenu call replaces and back runs;
 * when nothing is stored for the player, back opens PlotGUI instead.
 */
package dev.selmevo.nitroplugins.freenitroplots;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class BackButtonUtil {

    private static final Map<UUID, Runnable> lastMenu = new HashMap<>();

    public static void setLastMenu(Player player, Runnable opener) {
        lastMenu.put(player.getUniqueId(), opener);
    }

    public static void back(Player player) {
        Runnable opener = lastMenu.get(player.getUniqueId());
        if (opener != null) {
            opener.run();
        } else {
            PlotGUI.open(FreeNitroPlots.getInstance(), player);
        }
    }
}
