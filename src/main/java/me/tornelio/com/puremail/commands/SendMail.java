/*
 * Stores a message in the recipient's data file, named by their UUID, and tells both players. Per
 * sender UUID, the file keeps that sender's name and their messages newest first. It also holds a
 * NewMail list of sender names, which checkmail trims once read, and an All list of every received
 * message already formatted with MessageAll-Layout. The file is created if missing, loaded,
 * updated in memory and written in one save. Then the sender is told, and the recipient too when
 * online.
 */
package me.tornelio.com.puremail.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.tornelio.com.puremail.PureMail;
import me.tornelio.com.puremail.files.LangConfig;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class SendMail implements CommandExecutor {

    Plugin plugin = PureMail.getPlugin(PureMail.class);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if(player.hasPermission("puremail.send")) {

                if (args.length > 1) { //If there is at least 2 strings
                    // A name must be 3 to 16 characters long.
                    if (args[0].length() < 17 && args[0].length() > 2) {
                        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
                        if (target.hasPlayedBefore()) {

                            String message = "";
                            // Every argument after the name is joined with single spaces, so a
                            // target name followed by see you soon stores the text see you soon.
                            for (int i = 1; i < args.length; i++) { //Store all but first string as message string
                                // message begins as the same literal it is compared with, so only
                                // the first word is appended without a leading space.
                                if (message != "") {
                                    message = message + " " + args[i];
                                } else {
                                    message = message + args[i];
                                }
                            }

                            File file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data", target.getUniqueId() + ".yml");
                            FileConfiguration fileConfig;


                            // A failed create is swallowed; the exists check below then skips the
                            // whole send without any reply.
                            if (file.exists() == false) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                }
                            }

                            if (file.exists() == true) {

                                fileConfig = YamlConfiguration.loadConfiguration(file);

                                // The sender's name is added as a default only when the file has
                                // none, and copyDefaults writes it at save, so the name recorded
                                // with the first message stays unchanged by later ones.
                                if (fileConfig.get("Mail." + player.getUniqueId() + ".Name") == null) {
                                    fileConfig.addDefault("Mail." + player.getUniqueId() + ".Name", player.getName());
                                }

                                //new mail list
                                List<String> newMailList = new ArrayList<String>();
                                newMailList.addAll(fileConfig.getStringList("Mail.NewMail"));

                                // Each sender appears at most once on NewMail, however many
                                // messages are waiting.
                                if (newMailList.contains(player.getName()) == false) {
                                    newMailList.add(player.getName());
                                }

                                fileConfig.set("Mail.NewMail", newMailList);

                                //newest message first

                                List<String> messageList = new ArrayList<String>();
                                messageList.addAll(fileConfig.getStringList("Mail." + player.getUniqueId() + ".Messages"));
                                // Index 0 insertion puts this message ahead of older ones, which
                                // is the order checkmail pages through.
                                messageList.add(0, message);

                                fileConfig.set("Mail." + player.getUniqueId() + ".Messages", messageList);

                                fileConfig.options().copyDefaults(true);


                                List<String> messageAllList = new ArrayList<String>();
                                messageAllList.addAll(fileConfig.getStringList("Mail.All.Messages"));
                                // The All entry is formatted now with the sender's name, so later
                                // edits to MessageAll-Layout do not change stored entries; & codes
                                // stay raw until display.
                                messageAllList.add(0, LangConfig.get().getString("MessageAll-Layout").replace("%sender%", player.getName()).replace("%message%", message));

                                fileConfig.set("Mail.All.Messages", messageAllList);

                                fileConfig.options().copyDefaults(true);


                                try {
                                    // All changes reach disk in this single save; on failure the
                                    // sender gets no confirmation and the recipient no notice.
                                    fileConfig.save(file);
                                } catch (IOException e) {
                                    System.out.println("Could not save file");
                                    return true;
                                }

                                player.sendMessage(LangConfig.get().getString("Message-Sent").replace("%target%", target.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                                // Offline recipients get no notice here.
                                if (target.isOnline()) {
                                    target.getPlayer().sendMessage(LangConfig.get().getString("Message-Received").replace("%player%", player.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                                }
                            }
                        } else {
                            player.sendMessage(LangConfig.get().getString("Error-NeverPlayed").replace("%target%", target.getName()).replace("%player%", player.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                        }
                    } else { player.sendMessage(LangConfig.get().getString("Error-InvalidName").replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§")); }
                } else {
                    player.sendMessage(LangConfig.get().getString("Error-NoMessage").replace("%player%", player.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                }
            } else { player.sendMessage(LangConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§")); }
        } else { System.out.println("You must be a player to use this command."); }
        // Returns true on every path, so the server's usage text never appears.
        return true;
    }
}
