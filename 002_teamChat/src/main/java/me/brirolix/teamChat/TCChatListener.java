/*
 * Reroutes chat from players whose toggle map entry is true into the tc command, cancelling the
 * public message; the map instance is shared with the plugin.
 */
package me.brirolix.teamChat;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class TCChatListener implements Listener {
	
	private HashMap<String, Boolean> hm;
	
	public TCChatListener(HashMap<String, Boolean> hm){
		this.hm = hm;
	}
	
	@EventHandler
	public void onChat(PlayerChatEvent event){
		
		Player p = event.getPlayer();
		
		String n = p.getName();
		if (this.hm.containsKey(n)){
			if (this.hm.get(n)==true){
				p.performCommand("tc " + event.getMessage());
				// Without cancelling, the text would also appear in public chat.
				event.setCancelled(true);
			}
		}
		
	}
}
