// Stand-in for Vault's net.milkbowl.vault.permission.Permission (not part of either plug-in); no member is called.
package net.milkbowl.vault.permission;

public abstract class Permission {}
