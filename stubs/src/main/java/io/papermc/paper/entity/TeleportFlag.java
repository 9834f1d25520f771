// Stand-in for Paper 1.21's io.papermc.paper.entity.TeleportFlag (not part of either plug-in).
package io.papermc.paper.entity;

public sealed interface TeleportFlag permits TeleportFlag.EntityState {
    enum EntityState implements TeleportFlag {
        RETAIN_PASSENGERS
    }
}
