/*
 * Stand-in for the CraftBukkit server: loads one plug-in jar, reads its plugin.yml and does the
 * host's part (commands, events, players) from console lines.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager {

	/** Typed label or alias, lower case, to the declared command name. */
	private final Map<String, String> commands = new HashMap<String, String>();
	/** Declared command name to its usage line. */
	private final Map<String, String> usages = new HashMap<String, String>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final CommandSender console = new Sender("CONSOLE");
	private final JavaPlugin plugin;

	/** Usage: java -jar <server jar> <plug-in jar>; then type console lines. */
	public static void main(String[] args) throws Exception {
		URL jar = new File(args[0]).toURI().toURL();
		ConsoleServer server = new ConsoleServer(
				new URLClassLoader(new URL[] { jar }, ConsoleServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (!server.handle(line)) {
				return;
			}
		}
		server.handle("stop");
	}

	/** Reads plugin.yml from the loader, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public ConsoleServer(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(yml);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description
				.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			String name = entry.getKey();
			commands.put(name.toLowerCase(), name);
			usages.put(name, String.valueOf(entry.getValue().get("usage")));
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of())) {
				commands.put(alias.toString().toLowerCase(), name);
			}
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		plugin.setServer(this);
		plugin.onEnable();
	}

	/**
	 * Runs one console line: login NAME, quit NAME, NAME TEXT, /COMMAND ARGS or stop. Answers false
	 * once the server has stopped.
	 */
	public boolean handle(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +", 2);
		String rest = words.length > 1 ? words[1] : "";
		Player player = online.get(words[0]);
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].equals("login")) {
			online.putIfAbsent(rest, new OnlinePlayer(rest));
		} else if (words[0].equals("quit") && online.containsKey(rest)) {
			callEvent(new PlayerQuitEvent(online.get(rest)));
			online.remove(rest);
		} else if (words[0].startsWith("/")) {
			dispatch(console, line.trim().substring(1));
		} else if (player != null && rest.startsWith("/")) {
			player.performCommand(rest.substring(1));
		} else if (player != null) {
			PlayerChatEvent chat = new PlayerChatEvent(player, rest);
			callEvent(chat);
			if (!chat.isCancelled()) {
				broadcastMessage("<" + player.getName() + "> " + rest);
			}
		} else if (!words[0].isEmpty()) {
			System.out.println("Unknown line (login NAME, quit NAME, NAME TEXT, /COMMAND, stop): " + line);
		}
		return true;
	}

	/** Runs a command line without its slash; the usage goes back when onCommand answers false. */
	private boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String name = commands.get(words[0].toLowerCase());
		if (name == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		if (!plugin.onCommand(sender, new Command(name), words[0],
				Arrays.copyOfRange(words, 1, words.length))) {
			// The usage goes out as one message; Bukkit splits it at line breaks and sends nothing
			// when the usage is empty.
			sender.sendMessage(usages.get(name).replace("<command>", words[0]));
		}
		return true;
	}

	/**
	 * Handlers run in listener registration order and, within a listener, in getMethods order;
	 * Bukkit instead orders all handlers by their EventPriority.
	 */
	private void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * The owning plug-in is ignored here; Bukkit's plugin manager records listeners under their
	 * plug-in and refuses them from one that is not enabled.
	 */
	@Override
	public void registerEvents(Listener listener, JavaPlugin owner) {
		listeners.add(listener);
	}

	@Override
	public void broadcastMessage(String message) {
		for (Player player : online.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	@Override
	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	/** Prints each message it receives as [NAME] text, colour codes taken out. */
	private static class Sender implements CommandSender {
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
		}
	}

	private class OnlinePlayer extends Sender implements Player {
		OnlinePlayer(String name) {
			super(name);
		}

		@Override
		public boolean performCommand(String command) {
			return dispatch(this, command);
		}
	}
}
