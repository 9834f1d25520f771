// Stand-in for Vault's net.milkbowl.vault.chat.Chat (not part of either plug-in); no member is called.
package net.milkbowl.vault.chat;

public abstract class Chat {}
