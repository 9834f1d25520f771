// Stand-in for Bukkit's org.bukkit.event.player.PlayerChangedWorldEvent (not part of either plug-in).
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerChangedWorldEvent extends Event {
    private final Player player;

    public PlayerChangedWorldEvent(Player player, World from) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
