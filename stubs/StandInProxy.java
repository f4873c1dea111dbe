/*
 * Stand-in for the BungeeCord proxy: loads the plug-ins of a folder (the first argument) and reads lines:
 * "join NAME [SERVER [staff]]", "NAME: COMMAND ARGS", "quit NAME" or a console command. Prints
 * "NAME <- MESSAGE" for each message and "NAME -> SERVER" for each move.
 */
package stubs;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mock;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.PluginManager;

public class StandInProxy {

    private final PrintStream out;
    private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final CommandSender console;
    private PluginManager pluginManager;

    public StandInProxy(File folder, PrintStream out) {
        this.out = out;
        console = sender(CommandSender.class, "CONSOLE", true);
        ProxyServer proxy = mock(ProxyServer.class, invocation -> switch (invocation.getMethod().getName()) {
            case "getLogger" -> Logger.getLogger("StandInProxy");
            case "getPluginsFolder" -> folder;
            case "getPluginManager" -> pluginManager;
            case "getConsole" -> console;
            case "getPlayer" -> players.get(invocation.getArgument(0));
            case "getServerInfo" -> serverInfo(invocation.getArgument(0));
            default -> RETURNS_MOCKS.answer(invocation);
        });
        ProxyServer.setInstance(proxy);
        pluginManager = new PluginManager(proxy);
        pluginManager.registerCommand(null, new Command("alert") {
            public void execute(CommandSender sender, String[] args) {
                out.println("[Alert] " + String.join(" ", args));
            }
        });
        pluginManager.detectPlugins(folder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    public void handle(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join")) {
            ProxiedPlayer player = sender(ProxiedPlayer.class, words[1], words.length > 3 && words[3].equals("staff"));
            players.put(words[1], player);
            if (words.length > 2) player.connect(serverInfo(words[2]));
        } else if (words[0].equals("quit")) {
            // An unknown name gives a disconnect event with a null player, which BungeeCord does
            // not fire.
            pluginManager.callEvent(new PlayerDisconnectEvent(players.remove(words[1])));
        } else if (words[0].endsWith(":")) {
            pluginManager.dispatchCommand(players.get(words[0].replace(":", "")), line.substring(line.indexOf(':') + 1).trim());
        } else {
            pluginManager.dispatchCommand(console, line.trim());
        }
    }

    private <T extends CommandSender> T sender(Class<T> type, String name, boolean staff) {
        Server[] server = new Server[1];
        return mock(type, invocation -> switch (invocation.getMethod().getName()) {
            case "getName" -> name;
            // Staff are granted, and others refused, every permission node, unlike BungeeCord,
            // which checks each node the sender holds.
            case "hasPermission" -> staff;
            case "sendMessage" -> {
                out.println(name + " <- " + invocation.getArgument(0));
                yield null;
            }
            // Moves the player at once and never fails, unlike BungeeCord, where connect is
            // asynchronous and getServer changes only after the switch completes.
            case "connect" -> {
                ServerInfo info = invocation.getArgument(0);
                out.println(name + " -> " + info.getName());
                server[0] = mock(Server.class, i -> i.getMethod().getName().equals("getInfo") ? info : RETURNS_DEFAULTS.answer(i));
                yield null;
            }
            case "getServer" -> server[0];
            default -> RETURNS_DEFAULTS.answer(invocation);
        });
    }

    private ServerInfo serverInfo(String name) {
        return mock(ServerInfo.class, invocation -> invocation.getMethod().getName().equals("getName") ? name : RETURNS_DEFAULTS.answer(invocation));
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(new File(args[0]), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            proxy.handle(line);
        }
    }
}
