/*
 * Shows a player the mail stored in their own data file, ten entries a page. With a name argument
 * of four to sixteen characters, it lists what that sender wrote in the Message-Layout format,
 * then drops the sender from the NewMail list. Otherwise the argument, or 1 when none is given, is
 * taken as a page of the combined All list, whose entries were already formatted when sent. Both
 * paths print the Checkmail header first and then walk one page slice.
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

public class CheckMail implements CommandExecutor {

    Plugin plugin = PureMail.getPlugin(PureMail.class);

    /**
     * True only when Integer.parseInt accepts the text, so null, blanks, decimals and values
     * beyond the int range are rejected, while signed forms such as -3 or +5 pass.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        try {
            // pages are parsed as integers afterwards
            Integer.parseInt(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }


    /**
     * Lists the All entries of the player's own file for the given page; a numeric page below 1
     * becomes 1, and a page past the last one prints just the header.
     */
    static void checkAllMail(Player player, String page) {
        if(isNumeric(page)) {
            if(Integer.valueOf(page) < 1) {
                page = "1";
            }
            File file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data", player.getUniqueId() + ".yml");
            FileConfiguration fileConfig;
            fileConfig = YamlConfiguration.loadConfiguration(file);

            List<String> messageList = new ArrayList<String>();

            // Mail.All.Messages holds each message this player received, newest first, each
            // already run through MessageAll-Layout by the sender.
            messageList.addAll(fileConfig.getStringList("Mail." + "All" + ".Messages"));

            // Max page is (size - 1) / 10 + 1: ten messages a page, and no mail is still page 1 of 1.
            player.sendMessage(LangConfig.get().getString("Checkmail").replace("%page%", page).replace("%maxpage%", String.valueOf((messageList.size() - 1) / 10 + 1)).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
            // Page p covers indices 10*(p-1) to 10*(p-1)+9, walked from the top down; with 13
            // messages, page 2 prints indices 12, 11 and 10 and skips the seven slots past the
            // end.
            for(int i = 10; i > 0; i--) {
                if(i-1+(10*(Integer.valueOf(page) - 1)) < messageList.size()) {
                    player.sendMessage(messageList.get(i - 1 + (10 * (Integer.valueOf(page) - 1))).replace("&", "§"));
                }
            }

        } else { player.sendMessage("§cMail Error: Please enter a number between 1 and 999."); }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if(player.hasPermission("puremail.check")) {
                // Arguments of four to sixteen characters are read as a sender's name; shorter
                // ones, including a three-letter name, are passed on as a page of the combined
                // list.
                if (args.length > 0) {
                    if (args[0].length() > 3) {
                        if (args[0].length() < 17) {

                            String page = "1";

                            // A bad or out-of-range page only sends an error and leaves page at 1,
                            // so the first page is still shown afterwards.
                            if(args.length == 1) {
                                page = "1";
                            } else if(isNumeric(args[1])){
                                if ((Integer.parseInt(args[1]) < 1000) && (Integer.parseInt(args[1]) > 0)) {
                                    page = args[1];
                                } else { player.sendMessage("§cMail Error: You can only view between pages 1 and 999"); }
                            } else {
                                player.sendMessage("§cMail Error: Please end a number between 1 and 999.");
                            }

                            OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
                            if (target.hasPlayedBefore()) {
                                // The file read is the checking player's own, and within it the
                                // chosen sender's entries are kept under that sender's UUID.
                                File file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data", player.getUniqueId() + ".yml");
                                FileConfiguration fileConfig;
                                fileConfig = YamlConfiguration.loadConfiguration(file);

                                List<String> messageList = new ArrayList<String>();
                                messageList.addAll(fileConfig.getStringList("Mail." + target.getUniqueId() + ".Messages"));

                                // Name is the sender's name as stored when they first wrote to
                                // this player, filled into %sender% for every line.
                                String messageFrom = fileConfig.getString("Mail." + target.getUniqueId() + ".Name");

                                player.sendMessage(LangConfig.get().getString("Checkmail").replace("%page%", page).replace("%maxpage%", String.valueOf((messageList.size() - 1) / 10 + 1)).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));
                                for(int i = 10; i > 0; i--) {
                                    if(i-1+(10*(Integer.valueOf(page) - 1)) < messageList.size()) {
                                        player.sendMessage(LangConfig.get().getString("Message-Layout").replace("%sender%", messageFrom).replace("%message%", messageList.get(i - 1 + (10 * (Integer.valueOf(page) - 1)))).replace("&", "§"));
                                    }
                                }

                                // Once mail from this sender has been viewed, their name is taken
                                // off NewMail; the file is written back only when the name was on
                                // it.
                                List<String> newMailList = new ArrayList<String>();
                                newMailList.addAll(fileConfig.getStringList("Mail.NewMail"));

                                if(newMailList.contains(target.getName())) {
                                    newMailList.remove(target.getName());
                                    fileConfig.set("Mail.NewMail", newMailList);

                                    fileConfig.options().copyDefaults(true);

                                    try {
                                        fileConfig.save(file);
                                    } catch (IOException e) {
                                        // A failed save is only printed to the console; the viewer
                                        // has already seen the listing.
                                        System.out.println("Could not save file");
                                    }
                                }

                            } else { player.sendMessage(LangConfig.get().getString("CheckMailError-NeverPlayed").replace("%target%", target.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));}
                        } else { player.sendMessage(LangConfig.get().getString("Error-InvalidName").replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§")); }
                    } else { checkAllMail(player, args[0]); }
                } else { checkAllMail(player, "1");
                }
            } else { player.sendMessage(LangConfig.get().getString("NoPermission").replace("%player%", player.getName()).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§")); }
        }
        // Returns true on every path, so the server never prints the command's usage text; console
        // senders get no reply.
        return true;
    }
}
