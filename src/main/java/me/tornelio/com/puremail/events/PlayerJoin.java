/*
 * When a player joins and the JoinMessage config flag is true, reads the player's data file, joins
 * the entries under Mail.NewMail with spaces and sends them inside the language file's JoinMessage
 * text, with the prefix and colour codes filled in.
 */
package me.tornelio.com.puremail.events;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.tornelio.com.puremail.PureMail;
import me.tornelio.com.puremail.files.LangConfig;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class PlayerJoin implements Listener {

	Plugin plugin = PureMail.getPlugin(PureMail.class);

	@EventHandler
	void onPlayerJoin(PlayerJoinEvent e) {

		if (plugin.getConfig().getBoolean("JoinMessage")) {

			Player player = e.getPlayer();

			File file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data", player.getUniqueId() + ".yml");

			FileConfiguration fileConfig;
			// A player with no data file gets no message.
			if (file.exists()) {

				fileConfig = YamlConfiguration.loadConfiguration(file);

				List<String> newMailList = new ArrayList<String>();
				newMailList.addAll(fileConfig.getStringList("Mail.NewMail"));

				if (newMailList.isEmpty() == false) {

					// Entries are joined with single spaces, so [Ann, Bob] becomes "Ann Bob".
					String names = newMailList.get(0);

					for (int i = 1; i < newMailList.size(); i++) {

						names = names + " " + newMailList.get(i);

					}

					// The & to § swap runs last, so colour codes in the names, the prefix and the
					// message text all become formatting.
					player.sendMessage(LangConfig.get().getString("JoinMessage").replace("%players%", names).replace("%prefix%", LangConfig.get().getString("Prefix")).replace("&", "§"));

				}

			}

		}

	}

}
