// Stand-in for Bukkit's org.bukkit.command.SimpleCommandMap (not part of either plug-in): labels to commands.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    // "prefix:label" always points at the newest command; the bare label and the aliases only
    // while no other command holds them.
    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT);
        List<String> labels = new ArrayList<>(command.getAliases());
        labels.add(0, command.getName());
        boolean registered = false;
        for (String l : labels) {
            String label = l.toLowerCase(Locale.ROOT);
            knownCommands.put(prefix + ":" + label, command);
            Command old = knownCommands.get(label);
            if (old == null || old == command) {
                knownCommands.put(label, command);
                registered |= label.equals(command.getName().toLowerCase(Locale.ROOT));
            }
        }
        return registered;
    }

    public Map<String, Command> getKnownCommands() { return knownCommands; }

    @Override
    public Command getCommand(String label) { return knownCommands.get(label.toLowerCase(Locale.ROOT)); }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command cmd = getCommand(parts[0]);
        // Paper answers a sender that lacks the command's permission as it answers an unknown command.
        if (cmd == null || !cmd.testPermissionSilent(sender)) return false;
        cmd.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        Command cmd = getCommand(parts[0]);
        return cmd == null ? List.of() : cmd.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
