// Stand-in for the Bukkit server API: an online player; messages to it are printed on the console.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

    public Player(String name) {
        super(name);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }

    /** Follows the permission's default in plugin.yml; an undeclared permission belongs to ops only. */
    public boolean hasPermission(String permission) {
        boolean op = Bukkit.getServer().isOp(getName());
        return switch (Bukkit.getServer().getPluginManager().getPermissionDefault(permission)) {
            // Only plugin.yml defaults count; Bukkit also checks attached permissions.
            case "true" -> true;
            case "op" -> op;
            case "not op" -> !op;
            default -> false;
        };
    }
}
