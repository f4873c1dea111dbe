/*
 * Handles the /legit command, which moves a player currently on the Control-Server server, and a
 * sender who is a player, to the server named by Legit-Server, then sends configured messages to
 * both. The sender must hold Control.execute and give exactly one argument; otherwise the
 * No-legit-permission or Usage-legit message is sent instead.
 */
package me.Niko.AdvancedControl;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Legit extends Command {

    public Legit(Main main) {
        super("legit");
    }
    

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 1 && sender.hasPermission("Control.execute"))
        {
            ProxiedPlayer player = sender instanceof ProxiedPlayer ? (ProxiedPlayer)sender : null;
            ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
            // An offline target, a target not yet on a server and a target on another server all
            // fall to the same LegitPlayer-no-control message.
            if (target != null && target.getServer() != null && target.getServer().getInfo().getName().equalsIgnoreCase(Main.getInstance().getConfig().getString("Control-Server"))) {
            	ServerInfo LegitServer = ProxyServer.getInstance().getServerInfo(Main.getInstance().getConfig().getString("Legit-Server"));
            	if (player != null) player.connect(LegitServer);
            	target.connect(LegitServer);
            	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Message-staffer").replaceAll("%player%", target.getName())));
            	target.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Message-player")));
            } else {
            	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("LegitPlayer-no-control")));
            }

          }
          // Always true for the length part, so any sender without the permission gets this
          // message.
          if (args.length >= 0 && !sender.hasPermission("Control.execute")){
        	  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("No-legit-permission")));
          }
          if (!(args.length == 1) && sender.hasPermission("Control.execute")) {
        	  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Usage-legit")));
          }
        }
    }
