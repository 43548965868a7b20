// Stand-in for the Bukkit server API: loads plugins through their plugin.yml and delivers events.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.put(method, listener);
            }
        }
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                // Bukkit logs an exception thrown by a handler and goes on to the other handlers;
                // here the exception stops the loop and reaches the caller wrapped in an
                // InvocationTargetException.
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    /** "true", "false", "op" or "not op"; a permission that no plugin.yml gives a default is for ops. */
    public String getPermissionDefault(String permission) {
        Object value = permissionDefaults.get(permission);
        return value == null ? "op" : value.toString();
    }

    /** Loads a plugin jar (or class folder): its plugin.yml, then its main class, then onEnable. */
    public Plugin loadPlugin(File file) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        FileConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(description);
        plugins.put(description.getString("name"), plugin);
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, permission) -> permissionDefaults.put(name.toString(), ((Map<?, ?>) permission).get("default")));
        }
        // Bukkit's loadPlugin only loads the plugin and enabling is a separate step; here onEnable
        // runs at once.
        plugin.onEnable();
        return plugin;
    }
}
