/*
 * Wires up the mail plugin at server start. It registers the join listener and one executor per
 * mail command, writes the default config, and makes the data folder that holds one YAML mail file
 * per recipient. It also loads the language file with its default texts. The commands read those
 * texts by key, swap placeholders such as %prefix%, %sender% and %message%, and turn & colour
 * codes into § before sending.
 */
package me.tornelio.com.puremail;

import java.io.File;

import me.tornelio.com.puremail.commands.CheckMail;
import me.tornelio.com.puremail.commands.ClearMail;
import me.tornelio.com.puremail.commands.ReloadCommand;
import me.tornelio.com.puremail.commands.SendMail;
import me.tornelio.com.puremail.events.PlayerJoin;
import me.tornelio.com.puremail.files.LangConfig;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class PureMail extends JavaPlugin {

    @Override
    public void onEnable() {
        // Plugin startup logic
        getServer().getPluginManager().registerEvents(new PlayerJoin(), this);

        getCommand("sendmail").setExecutor(new SendMail());
        getCommand("checkmail").setExecutor(new CheckMail());
        getCommand("clearmail").setExecutor(new ClearMail());
        getCommand("puremailreload").setExecutor(new ReloadCommand());

        // Default values bundled with the plugin are copied into config.yml, and the file is
        // written only when it does not exist yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        // Mail files live in this data subfolder, each named by the recipient's UUID; the commands
        // rebuild the same path each time they run.
        File dataDir = new File(Bukkit.getServer().getPluginManager().getPlugin("PureMail").getDataFolder() + "/data");
        if (dataDir.exists() == false) {dataDir.mkdir();}

        LangConfig.setup();
        // Every other text can embed this prefix through %prefix%, which the commands fill in when
        // they send.
        LangConfig.get().addDefault("Prefix", "&6Pure&eMail &6&l>&e&l> ");
        LangConfig.get().addDefault("NoPermission", "%prefix%&cYou do not have permission to use this command.");
        LangConfig.get().addDefault("Error-NoMessage", "%prefix%&cYou must include name and then message.");
        LangConfig.get().addDefault("Error-NeverPlayed", "%prefix%&cThis player has never played on this server.");
        LangConfig.get().addDefault("Error-InvalidName", "%prefix%&cThis name is invalid and does not exist.");
        LangConfig.get().addDefault("Message-Layout", "&6[&f%sender%&f&6]&7: %message%");
        LangConfig.get().addDefault("MessageAll-Layout", "&6[&b%sender%&f&6]&7: %message%");
        LangConfig.get().addDefault("Message-Sent", "%prefix%&7You have sent a message to &5%target%&7.");
        LangConfig.get().addDefault("Message-Received", "%prefix%&7You have received a message from &5%player%&7.");
        LangConfig.get().addDefault("JoinMessage", "%prefix%&7You have new mail from: &5%players%&7.");
        LangConfig.get().addDefault("Checkmail", "&e&l---- &6Check Mail &e&l-- &6Page &c%page%&e/&c%maxpage% &e&l----");
        LangConfig.get().addDefault("CheckMailError-NeverPlayed", "%prefix%&cCould not check mail. That player has never played on this server.");
        // With copyDefaults on, the save writes any of these keys that the language file lacks and
        // keeps the values already edited there.
        LangConfig.get().options().copyDefaults(true);
        LangConfig.save();
    }

    @Override
    public void onDisable() {
    }
}
