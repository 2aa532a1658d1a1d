/* Stand-in for the Bukkit API: only the members that the team chat plug-in and the stand-in server call. */
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	/** The command's declared name, whichever alias was typed. */
	public String getName() {
		return name;
	}
}
