/*
 * Routes the chat of players who switched team chat on into the tc command, and clears a quitting
 * player's group membership, dropping the group's password once no member of that group is left.
 */
package me.brirolix.teamChat;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TCChatListener implements Listener {

	private HashMap<String, Boolean> hm;

	/**
	 * The map passed in is the plugin's TCToggle itself, so switches made with tc an or tc aus
	 * take effect here at once.
	 */
	public TCChatListener(HashMap<String, Boolean> hm) {
		this.hm = hm;
	}

	@EventHandler
	public void onChat(PlayerChatEvent event) {
		Player player = event.getPlayer();
		String name = player.getName();
		if (hm.containsKey(name) && hm.get(name)) {
			player.performCommand("tc " + event.getMessage());
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void Logout(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		String name = player.getName();
		if (TeamChat.TeamHM.containsKey(name)) {
			String gruppe = TeamChat.TeamHM.get(name);
			TeamChat.TeamHM.remove(name);
			if (!TeamChat.TeamHM.containsValue(gruppe)) {
				if (TeamChat.TeamPW.containsKey(gruppe)) {
					TeamChat.TeamPW.remove(gruppe);
				}
			}
		}
	}

}
