/* Stand-in for the Bukkit API: only the members that the team chat plug-in and the stand-in server call. */
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), GRAY('7'), BLUE('9'), AQUA('b'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The colour code: the section sign followed by the colour's code character. */
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
