/*
 * Empties mail from the player's own data file. A name of four to sixteen characters clears only
 * that sender's message list and leaves the NewMail list and the combined All list as they were.
 * The word all, given in place of a name, deletes the whole file. Console senders and a call with
 * no arguments get no response.
 */
package me.tornelio.com.puremail.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.tornelio.com.puremail.files.LangConfig;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ClearMail implements CommandExecutor {



    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if(player.hasPermission("puremail.clear")) {
                if (args.length > 0) {
                    if (args[0].length() > 3) {
                        if (args[0].length() < 17) {
                            // The sender is looked up by name only to get the UUID that keys their
                            // entries; a name that never joined the server is reported with the
                            // CheckMail error text.
                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
                            if (target.hasPlayedBefore()) {
                                File file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data", player.getUniqueId() + ".yml");
                                FileConfiguration fileConfig;
                                fileConfig = YamlConfiguration.loadConfiguration(file);
                                List<String> messageList = new ArrayList<String>();

                                messageList.clear();

                                // An empty list is written under the sender's key instead of
                                // removing the key, so the stored Name of that sender stays.
                                fileConfig.set("Mail." + target.getUniqueId() + ".Messages", messageList);
                                fileConfig.options().copyDefaults(true);

                                try {
                                    fileConfig.save(file);
                                } catch (IOException e) {
                                    System.out.println("Could not save file");
                                }

                            } else { player.sendMessage(LangConfig.get().getString("CheckMailError-NeverPlayed").replace("%target%", target.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));}
                        } else { player.sendMessage(LangConfig.get().getString("Error-InvalidName").replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                        }
                    } else {
                        // Arguments of three characters or fewer land here; the argument is echoed
                        // back to the player before it is checked.
                        player.sendMessage(args[0]);
                        if(args[0].equals("all")) {

                            File file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data", player.getUniqueId() + ".yml");

                            // Deleting the file drops every sender's messages, the NewMail list
                            // and the All list at once; the next mail sent to this player creates
                            // a fresh file.
                            file.delete();
                            
                            player.sendMessage("Success!");
                        } else {
                            player.sendMessage(LangConfig.get().getString("Error-InvalidName").replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                        }
                    }
                }
            } else { player.sendMessage(LangConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§")); }
        }
        // Returns true in all branches, so no usage text is shown.
        return true;
    }
}
