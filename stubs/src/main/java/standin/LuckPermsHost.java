// Stand-in for the LuckPerms plug-in (not part of either plug-in): `lp user <uuid or name> permission
// set <node> [true|false]` grants or takes away a node, `permission unset <node>` removes it.
package standin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsHost extends JavaPlugin implements CommandExecutor {

    @Override
    public void onEnable() { getCommand("lp").setExecutor(this); }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("luckperms.user.permission.set")) {
            sender.sendMessage("[LP] You do not have permission to use this command!");
            return true;
        }
        boolean unset = args.length > 3 && args[3].equalsIgnoreCase("unset");
        if (args.length < 5 || !args[0].equalsIgnoreCase("user") || !args[2].equalsIgnoreCase("permission") || !(unset || args[3].equalsIgnoreCase("set"))) {
            sender.sendMessage("[LP] Usage: /lp user <user> permission set <node> [true|false] | unset <node>");
            return true;
        }
        StandinServer server = (StandinServer) Bukkit.getServer();
        UUID id;
        try {
            id = UUID.fromString(args[1]);
        } catch (IllegalArgumentException e) {
            id = server.uuidOf(args[1]);
        }
        if (unset) {
            server.grant(id, args[4], false);
            sender.sendMessage("[LP] Unset " + args[4] + " for " + args[1] + ".");
            return true;
        }
        // Setting a node to false removes it here, just as unset does, whereas LuckPerms keeps a
        // negated node that overrides a grant from a group.
        boolean value = args.length < 6 || Boolean.parseBoolean(args[5]);
        server.grant(id, args[4], value);
        sender.sendMessage("[LP] Set " + args[4] + " to " + value + " for " + args[1] + ".");
        return true;
    }
}
