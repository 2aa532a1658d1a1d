/* Stand-in for the Bukkit API: only the members that the team chat plug-in and the stand-in server call. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	/** Runs a command line, without its leading slash, as this player. */
	boolean performCommand(String command);
}
