/*
 * Rereads the language file and the main config on request, for players holding puremail.admin or
 * for the console.
 */
package me.tornelio.com.puremail.commands;

import me.tornelio.com.puremail.PureMail;
import me.tornelio.com.puremail.files.LangConfig;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ReloadCommand implements CommandExecutor {

    Plugin plugin = PureMail.getPlugin(PureMail.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;

            // A player without the permission gets no reply and nothing is reloaded; the
            // confirmation is sent before the reload runs.
            if(player.hasPermission("puremail.admin")) {
                player.sendMessage("§6PureMail§c Config has been reloaded.");
                LangConfig.reload();
                plugin.reloadConfig();
            }
        } else {
            // Console reloads need no permission check.
            System.out.println("PureMail: Config has been reloaded...");
            LangConfig.reload();
            plugin.reloadConfig();
        }
        return true;
    }
}
