/*
 * Enables the plug-in by copying the bundled config.yml into the data folder on first start and
 * loading it as YAML. It then registers one Control object as both a command and an event
 * listener, and registers a Legit command, handing each of them this plug-in.
 */
package me.Niko.AdvancedControl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

    /**
     * Set in onEnable, so getInstance returns null until the proxy has enabled the plug-in.
     */
    private static Main instance;
    private Configuration config;

    public static Main getInstance() {
        return instance;
    }

    public Configuration getConfig() {
        return config;
    }

    @Override
    public void onEnable() {
        instance = this;
        getDataFolder().mkdirs();
        File file = new File(getDataFolder(), "config.yml");
        try {
            if (!file.exists()) {
                try (InputStream in = getResourceAsStream("config.yml")) {
                    // Copies only when no file exists, so edits to an existing config.yml survive
                    // restarts.
                    Files.copy(in, file.toPath());
                }
            }
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            // Thrown before any command is registered, so a failed config load leaves the plug-in
            // without commands.
            throw new RuntimeException(e);
        }
        Control control = new Control(this);
        getProxy().getPluginManager().registerCommand(this, control);
        getProxy().getPluginManager().registerListener(this, control);
        getProxy().getPluginManager().registerCommand(this, new Legit(this));
    }
}
