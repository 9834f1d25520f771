// Stand-in for Bukkit's org.bukkit.command.CommandSender (not part of either plug-in).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String node);
    boolean isOp();
    void setOp(boolean op);
    String getName();
}
