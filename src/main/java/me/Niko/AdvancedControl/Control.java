/*
 * Handles the /control command, which moves one named online player, and a sender who is a player,
 * to the server named by the Control-Server config key, then sends configured messages and runs a
 * configured console command. As a listener it also runs two configured console commands when a
 * player without the Control.execute permission leaves while on that server. Every text is read
 * from Main.getInstance().getConfig(), with '&' colour codes translated and %player% replaced by
 * the player's name.
 */
package me.Niko.AdvancedControl;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class Control extends Command implements Listener{
	
    /**
     * Registers the command under the name "control" without a permission in super, so the
     * permission check is done inside execute.
     */
    public Control(Main main) {
        super("control");
    }
    

    public void execute(CommandSender sender, String[] args) {
        if (args.length == 1 && sender.hasPermission("Control.execute"))
        {
            // A console sender becomes null here, so only a sender who is a player is moved along
            // with the target.
            ProxiedPlayer player = sender instanceof ProxiedPlayer ? (ProxiedPlayer)sender : null;
            ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
            if (target != null) {
            	ServerInfo ControlServer = ProxyServer.getInstance().getServerInfo(Main.getInstance().getConfig().getString("Control-Server"));
            	if (player != null) player.connect(ControlServer);
            	// For example, with Sent-Message "&aSent %player%" and target Steve, the sender
            	// sees "§aSent Steve".
            	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Sent-Message").replaceAll("%player%" , target.getName())));
            	target.connect(ControlServer);
            	target.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Message-Player-UnderControl")));
            	//CONSOLE COMMAND ON CONTROL
            	ProxyServer.getInstance().getPluginManager()
				.dispatchCommand(ProxyServer.getInstance().getConsole(), ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Console-Command-OnControl").replaceAll("%player%", target.getName())));
            	
            } else {
            	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Player-not-found")));
            }

          }
          // args.length is never negative, so this message goes to any sender lacking the
          // permission, whatever the arguments.
          if (args.length >= 0 && !sender.hasPermission("Control.execute")){
        	  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("No-permissions")));
          }
          // These three checks exclude each other, so each call sends exactly one outcome: action,
          // no-permission or usage.
          if (!(args.length == 1) && sender.hasPermission("Control.execute")) {
        	  sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Usage")));
          }
        }
    
    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent event) {
	   	ProxiedPlayer player = event.getPlayer();
	   	// getServer() is null if the player never reached a server; the name match ignores case,
	   	// and holders of Control.execute are skipped, so only controlled players trigger the
	   	// commands.
	   	if(player.getServer() != null
	   			&& player.getServer().getInfo().getName().equalsIgnoreCase(Main.getInstance().getConfig().getString("Control-Server"))
	   			&& !(player.hasPermission("Control.execute"))) {
	   		// Console-Command runs before Console-Command-2, both with %player% replaced by the
	   		// leaving player's name.
	   		ProxyServer.getInstance().getPluginManager()
			.dispatchCommand(ProxyServer.getInstance().getConsole(), ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Console-Command").replaceAll("%player%", player.getName())));
		
           //CONSOLE COMMAND 2
	   		ProxyServer.getInstance().getPluginManager()
			.dispatchCommand(ProxyServer.getInstance().getConsole(), ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Console-Command-2").replaceAll("%player%", player.getName())));
		}}
    }
