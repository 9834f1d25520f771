// Stand-in for Paper 1.21's org.bukkit.entity.Player (not part of either plug-in).
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    boolean performCommand(String command);
    void setAllowFlight(boolean flight);
    boolean getAllowFlight();
    void setFlying(boolean value);
    void setFoodLevel(int value);
    void setSaturation(float value);
    void setPlayerTime(long time, boolean relative);
    void resetPlayerTime();
    void updateInventory();
}
