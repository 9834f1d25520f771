// Stand-in for Bukkit's org.bukkit.event.Cancellable (not part of either plug-in).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
