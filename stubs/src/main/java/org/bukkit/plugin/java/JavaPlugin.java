// Stand-in for the Bukkit server API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File dataFolder;
    private FileConfiguration config;

    /** Takes the plugin's name and commands from its plugin.yml; called by the loader before onEnable. */
    public void init(FileConfiguration description) {
        dataFolder = new File(Bukkit.getServer().getPluginsFolder(), description.getString("name"));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            // In Bukkit a new command gets its plugin as its executor; here a command has no
            // executor until setExecutor is called, and until then execute returns false.
            declared.keySet().forEach(name -> commands.put(name.toString(), new PluginCommand()));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        for (Plugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        throw new IllegalArgumentException(type.getName() + " is not loaded");
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** Null for a name that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the one inside the plugin as its defaults. */
    @Override
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (shipped != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(shipped, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (shipped == null) {
                throw new IllegalArgumentException("The plugin ships no config.yml");
            }
            dataFolder.mkdirs();
            Files.copy(shipped, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
