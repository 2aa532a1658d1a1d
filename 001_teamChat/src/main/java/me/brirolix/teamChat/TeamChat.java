/*
 * Runs a small group chat on a Bukkit server through three commands: join lists, founds or enters
 * groups, raus leaves one, and tc sends a message to the sender's group or switches chat
 * forwarding. Group state lives in static maps shared with the chat listener: TeamHM maps a player
 * name to a group, TeamPW maps a group name to its password, and a group exists only while some
 * player maps to it. onEnable registers the listener with TCToggle so that plain chat can be
 * forwarded into tc.
 */
package me.brirolix.teamChat;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TeamChat extends JavaPlugin {

	static HashMap<String, String> TeamHM = new HashMap<String, String>();
	static HashMap<String, String> TeamPW = new HashMap<String, String>();
	public static HashMap<String, Boolean> TCToggle = new HashMap<String, Boolean>();
	/**
	 * Group names already printed during one join listing; each is set true when printed and reset
	 * to false at the end, so the next listing starts fresh.
	 */
	private HashMap<String, Boolean> schgesch = new HashMap<String, Boolean>();
	public TeamChat plugin = this;

	public void onEnable() {

		System.out.println("[TeamChat] aktiviert.");
		this.getServer().getPluginManager()
				.registerEvents(new TCChatListener(TCToggle), this);

	}

	public void onDisable() {

		System.out.println("[TeamChat] deaktiviert.");

	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("raus")) {
			if (args.length > 0) {
				return false;
			} else if (TeamHM.containsKey(sender.getName())) {
				// The broadcast comes before the removal so that the group name can still be read
				// from TeamHM.
				plugin.getServer().broadcastMessage(
						ChatColor.YELLOW + sender.getName()
								+ ChatColor.DARK_AQUA
								+ " hat die Gruppe "
								+ ChatColor.AQUA
								+ TeamHM.get(sender.getName())
								+ ChatColor.DARK_AQUA + " verlassen!");
				String gruppe = TeamHM.get(sender.getName());
				TeamHM.remove(sender.getName());
				// drop the password once the last member has left
				if (!TeamHM.containsValue(gruppe) && TeamPW.containsKey(gruppe)) {
					TeamPW.remove(gruppe);
				}
			} else {
				sender.sendMessage(new StringBuilder()
						.append(ChatColor.DARK_AQUA)
						.append("Du bist in gar keiner Gruppe drin!").toString());
			}
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("join")) {
			if (args.length > 0) {
				// Rewrites the name to the stored spelling of an existing group, so typing rot for
				// a group stored as Rot joins that group, and exact-key password lookups still
				// match.
				args[0] = vorhandeneGruppe(args[0]);
			}
			if (args.length == 0) {
				if (TeamHM.isEmpty()) {
					sender.sendMessage(new StringBuilder()
							.append(ChatColor.DARK_AQUA)
							.append("Es gibt momentan keine Gruppen!")
							.toString());
					return true;
				}
				sender.sendMessage(new StringBuilder()
						.append(ChatColor.DARK_AQUA)
						.append("Existierende Gruppen:").toString());
				// The loop runs over players, not groups, so each group is reached once per
				// member; schgesch skips a group after its first print. For example, with A and B
				// in rot, the header and both names print once.
				for (String spieler : TeamHM.keySet()) {
					if (!schgesch.containsKey(TeamHM.get(spieler))
							|| !schgesch.get(TeamHM.get(spieler))) {
						String helper = "";
						if (TeamPW.containsKey(TeamHM.get(spieler))) {
							helper = new StringBuilder().append(ChatColor.GRAY)
									.append("(Passwort)").toString();
						}
						sender.sendMessage(new StringBuilder()
								.append(ChatColor.GRAY)
								.append("_______________").toString());
						sender.sendMessage(new StringBuilder()
								.append(ChatColor.DARK_AQUA)
								.append(TeamHM.get(spieler)).append(": ")
								.append(helper).toString());
						for (String Member : TeamHM.keySet()) {
							if (TeamHM.get(Member).equalsIgnoreCase(
									TeamHM.get(spieler))) {
								sender.sendMessage(new StringBuilder()
										.append(ChatColor.AQUA)
										.append(Member).toString());
							}
						}
						schgesch.put(TeamHM.get(spieler), true);
					}
				}
				for (String team : schgesch.keySet()) {
					schgesch.put(team, false);
				}
				return true;
			} else if (args.length == 1) {
				// An existing group with a password cannot be entered with one argument; returning
				// false also makes Bukkit show the command's usage text.
				if (TeamPW.containsKey(args[0])) {
					sender.sendMessage(new StringBuilder().append(ChatColor.RED)
							.append("Diese Gruppe ist passwortgeschützt!")
							.toString());
					return false;
				}
				// Whether the group already has a member only decides between the join and the
				// founding broadcast; the membership change below is the same for both.
				if (TeamHM.containsValue(args[0])) {
					plugin.getServer()
							.broadcastMessage(
									new StringBuilder()
											.append(ChatColor.YELLOW)
											.append(sender.getName())
											.append(ChatColor.DARK_AQUA)
											.append(" ist jetzt in der offenen Gruppe: ")
											.append(ChatColor.AQUA)
											.append(args[0])
											.append(ChatColor.DARK_AQUA)
											.append(".").toString());
				} else {
					plugin.getServer()
							.broadcastMessage(
									new StringBuilder()
											.append(ChatColor.YELLOW)
											.append(sender.getName())
											.append(ChatColor.DARK_AQUA)
											.append(" hat eine offene Gruppe namens ")
											.append(ChatColor.AQUA)
											.append(args[0])
											.append(ChatColor.DARK_AQUA)
											.append(" gegründet.").toString());
				}
				// put replaces any earlier group of the sender, so a player is in at most one
				// group; a group left empty loses its password, as with raus.
				String alteGruppe = TeamHM.put(sender.getName(), args[0]);
				// alteGruppe is null when the sender had no group before; containsValue(null) is
				// then false, and removing the null key does nothing.
				if (!TeamHM.containsValue(alteGruppe)) TeamPW.remove(alteGruppe);
				return true;
			} else if (args.length == 2) {
				// With two arguments, an existing group with a password needs the matching
				// password, compared ignoring case; an existing open group refuses a password; and
				// an unknown name founds a private group with this password.
				if (TeamHM.containsValue(args[0])) {
					if (TeamPW.containsKey(args[0])) {
						if (TeamPW.get(args[0]).equalsIgnoreCase(args[1])) {
							String alteGruppe = TeamHM.put(sender.getName(), args[0]);
							if (!TeamHM.containsValue(alteGruppe)) TeamPW.remove(alteGruppe);
							plugin.getServer()
									.broadcastMessage(
											new StringBuilder()
													.append(ChatColor.YELLOW)
													.append(sender.getName())
													.append(ChatColor.DARK_AQUA)
													.append(" ist jetzt in der privaten Gruppe: ")
													.append(ChatColor.AQUA)
													.append(args[0])
													.append(ChatColor.DARK_AQUA)
													.append(".").toString());
						} else {
							sender.sendMessage(new StringBuilder()
									.append(ChatColor.RED)
									.append("Das Passwort ist falsch!")
									.toString());
						}
						return true;
					}
					sender.sendMessage(new StringBuilder()
							.append(ChatColor.GRAY)
							.append("Das ist schon eine offene Gruppe, du kannst kein Passwort setzen!")
							.toString());
					return true;
				}
				// For a new private group, the founder's old group is released first, and then the
				// password is stored under the new name.
				String alteGruppe = TeamHM.put(sender.getName(), args[0]);
				if (!TeamHM.containsValue(alteGruppe)) TeamPW.remove(alteGruppe);
				TeamPW.put(args[0], args[1]);
				plugin.getServer()
						.broadcastMessage(
								new StringBuilder()
										.append(ChatColor.YELLOW)
										.append(sender.getName())
										.append(ChatColor.DARK_AQUA)
										.append(" hat die private Gruppe ")
										.append(ChatColor.AQUA).append(args[0])
										.append(ChatColor.DARK_AQUA)
										.append(" gegründet!").toString());
				return true;
			} else if (args.length > 2) {
				return false;
			}
		}
		if (cmd.getName().equalsIgnoreCase("tc")) {
			// The single word an or aus switches forwarding of this sender's plain chat;
			// TCChatListener reads these entries.
			if (args.length == 1 && args[0].equalsIgnoreCase("an")) {
				TCToggle.put(sender.getName(), true);
				sender.sendMessage(new StringBuilder()
						.append(ChatColor.DARK_AQUA)
						.append("Teamchat angeschaltet!").toString());
				return true;
			}
			if (args.length == 1 && args[0].equalsIgnoreCase("aus")) {
				TCToggle.put(sender.getName(), false);
				sender.sendMessage(new StringBuilder()
						.append(ChatColor.DARK_AQUA)
						.append("Teamchat ausgeschaltet!").toString());
				return true;
			}
			if (plugin.getServer().getOnlinePlayers().length == 0) {
				sender.sendMessage(new StringBuilder().append(ChatColor.RED)
						.append("Selbstgespräche?").toString());
				return true;
			}
			if (args.length == 0) {
				sender.sendMessage(new StringBuilder().append(ChatColor.RED)
						.append("Sprich dich aus..").toString());
				return false;
			}
			String sender_key = sender.getName();
			if (!TeamHM.containsKey(sender_key)) {
				sender.sendMessage(new StringBuilder().append(ChatColor.RED)
						.append("Erst eine Gruppe wählen!").append(ChatColor.GRAY)
						.append("(/join <gruppe> <passwort>)").toString());
				return true;
			}
			String sender_team = TeamHM.get(sender_key);
			// Each word is followed by one space, which leaves a trailing space; for example, args
			// hi and all give "hi all ".
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < args.length; ++i) {
				buffer.append(args[i]).append(" ");
			}
			// Only online players whose group equals the sender's, ignoring case, receive the
			// message; the sender also gets it when online and in the group.
			for (Player player : plugin.getServer().getOnlinePlayers()) {
				String empfaenger_key = player.getName();
				if (TeamHM.containsKey(empfaenger_key)) {
					String empfaenger_team = TeamHM.get(empfaenger_key);
					if (!sender_team.equalsIgnoreCase(empfaenger_team))
						continue;
					player.sendMessage(new StringBuilder()
							.append(ChatColor.BLUE).append("[")
							.append(ChatColor.AQUA).append(sender_team)
							.append(ChatColor.BLUE).append("] ")
							.append(ChatColor.YELLOW).append(sender.getName())
							.append(" ").append(ChatColor.AQUA).append(buffer)
							.toString());
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the stored spelling of a group whose name matches ignoring case, checking password
	 * keys first and then member entries, or returns the input unchanged when nothing matches.
	 */
	private String vorhandeneGruppe(String name) {
		for (String gruppe : TeamPW.keySet()) {
			if (gruppe.equalsIgnoreCase(name)) {
				return gruppe;
			}
		}
		for (String gruppe : TeamHM.values()) {
			if (gruppe.equalsIgnoreCase(name)) {
				return gruppe;
			}
		}
		return name;
	}
}
