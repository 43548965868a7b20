package me.tornelio.com.puremail.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the language file lang.yml from the plugin data folder; every text the commands send is
 * read from it.
 */
public class LangConfig {

    private static File file;
    private static FileConfiguration langFile;

    // Finds or creates lang.yml, then loads it.
    public static void setup() {
        // Needs the plugin loaded under the name PureMail, or getPlugin gives null and this line
        // throws.
        file = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder(), "lang.yml");

        if (file.exists() == false) {
            try {
                // Creating the file needs the data folder to exist already.
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        langFile = YamlConfiguration.loadConfiguration(file);
    }

    public static FileConfiguration get() {
        return langFile;
    }

    public static void save() {
        try {
            langFile.save(file);
        } catch (IOException e) {
            System.out.println("Could not save file");
        }
    }

    public static void reload() {
        // Rereads the file, so changes made through get() that were never saved are lost.
        langFile = YamlConfiguration.loadConfiguration(file);
    }
}
