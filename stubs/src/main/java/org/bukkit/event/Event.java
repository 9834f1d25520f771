// Stand-in for Bukkit's org.bukkit.event.Event (not part of either plug-in).
package org.bukkit.event;

public abstract class Event {}
