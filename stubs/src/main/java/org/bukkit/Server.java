// Stand-in for a Bukkit server: loads every jar in ./plugins, then reads lines from standard input:
// "join NAME", "quit NAME", "op NAME", "NAME /command args" (as that online player),
// "/command args" (as the console), and "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    final Map<String, Player> online = new HashMap<>();
    final Set<String> played = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();
    private final File folder;
    private final File playedFile;

    /** Players who joined in an earlier run are remembered in played.txt. */
    public Server(File folder) throws IOException {
        this.folder = folder;
        playedFile = new File(folder, "played.txt");
        if (playedFile.exists()) {
            played.addAll(Files.readAllLines(playedFile.toPath()));
        }
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return online.containsKey(name) ? online.get(name) : new OfflinePlayer(name);
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    /** Runs one console line; false once the server should stop. */
    public boolean handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].startsWith("/")) {
            dispatch(System.out::println, line.trim());
        } else if (words[0].equals("join")) {
            Player player = new Player(rest);
            online.put(rest, player);
            if (played.add(rest)) {
                Files.writeString(playedFile.toPath(), rest + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("quit")) {
            online.remove(rest);
        } else if (words[0].equals("op")) {
            // Ops last only for this run; Bukkit keeps them in ops.json across restarts.
            ops.add(rest);
        } else if (!rest.startsWith("/")) {
            System.out.println("Unknown command: " + words[0]);
        } else if (online.containsKey(words[0])) {
            dispatch(online.get(words[0]), rest);
        } else {
            System.out.println("Unknown player: " + words[0]);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).split("\\s+");
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0]);
            // Unlike Bukkit, this does not check any permission the command declares in
            // plugin.yml, and a false result sends no usage message because the result is dropped.
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        System.out.println("Unknown command: " + words[0]);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = server.getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                System.out.println("Enabled " + jar.getName() + ": " + server.pluginManager.loadPlugin(jar).getClass().getName());
            } catch (Exception e) {
                System.out.println("Could not enable " + jar.getName() + ": " + e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        for (Plugin plugin : server.pluginManager.getPlugins()) {
            ((JavaPlugin) plugin).onDisable();
        }
    }
}
