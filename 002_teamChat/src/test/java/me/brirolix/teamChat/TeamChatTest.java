/*
 * Exercises the team chat plug-in through ConsoleServer: each test builds a new server from the
 * test class's loader, types console lines via type() and compares the captured System.out.
 * start() points System.out at a buffer. A new server also means a new plug-in instance, but
 * TeamChat's TeamHM, TeamPW and TCToggle are static, so start() clears them to stop groups or
 * toggles surviving from an earlier test. Printed lines read "[NAME] text" with colour codes
 * stripped, and broadcasts reach players in login order and then the console.
 */
package me.brirolix.teamChat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.ConsoleServer;

/** Each job typed at the stand-in server, with the plug-in loaded from its plugin.yml. */
class TeamChatTest {

	/**
	 * Taken when JUnit creates the test instance, before start() redirects System.out, so
	 * restore() can hand the real stream back.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;
	private String started;

	@BeforeEach
	void start() throws Exception {
		TeamChat.TeamHM.clear();
		TeamChat.TeamPW.clear();
		TeamChat.TCToggle.clear();
		// Set before the server exists, so the enable message lands in the buffer and the first,
		// empty type() call returns it as started.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new ConsoleServer(getClass().getClassLoader());
		started = type();
	}

	@AfterEach
	void restore() {
		System.setOut(console);
	}

	/** Types the lines at the console and returns what was printed since the last call. */
	private String type(String... lines) throws Exception {
		for (String line : lines) {
			server.handle(line);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return printed;
	}

	@Test
	void startsAndStops() throws Exception {
		assertEquals("[TeamChat] aktiviert.\n", started);
		assertFalse(server.handle("stop"));
		assertEquals("[TeamChat] deaktiviert.\n", type());
	}

	@Test
	void joinAloneListsEachGroupOnceEveryTime() throws Exception {
		assertEquals("[Anna] Es gibt momentan keine Gruppen!\n", type("login Anna", "Anna /join"));
		type("login Bob", "login Carl", "Anna /join Blau", "Bob /join Blau", "Carl /join Rot pw");
		// Rot holds Carl and Blau holds Anna and Bob, so the listing is 1 header line plus 3 lines
		// for Rot (separator, title, Carl) and 4 for Blau (separator, title, two members), giving
		// 8. The blocks are matched with contains, so the order of the groups is not fixed.
		String listing = type("Anna /join");
		assertTrue(listing.startsWith("[Anna] Existierende Gruppen:\n"));
		assertTrue(listing.contains("[Anna] _______________\n[Anna] Rot: (Passwort)\n[Anna] Carl\n"));
		assertTrue(listing.contains("[Anna] _______________\n[Anna] Blau: \n"));
		assertEquals(8, listing.lines().count());
		assertEquals(listing, type("Anna /join"));
	}

	@Test
	void joinWithOneNameFoundsOrJoinsAnOpenGroup() throws Exception {
		type("login Anna", "login Bob", "login Carl");
		assertEquals("[Anna] Anna hat eine offene Gruppe namens Blau gegründet.\n"
				+ "[Bob] Anna hat eine offene Gruppe namens Blau gegründet.\n"
				+ "[Carl] Anna hat eine offene Gruppe namens Blau gegründet.\n"
				+ "[CONSOLE] Anna hat eine offene Gruppe namens Blau gegründet.\n", type("Anna /join Blau"));
		assertTrue(type("Bob /join Blau").startsWith("[Anna] Bob ist jetzt in der offenen Gruppe: Blau.\n"));
		type("Bob /join Gelb");
		// Bob has left Blau for Gelb, so Anna's message reaches only her; each word comes out
		// followed by a space, hence the trailing blank.
		assertEquals("[Anna] [Blau] Anna hi \n", type("Anna /teamchat hi"));
		type("Carl /join Rot pw");
		assertEquals("[Bob] Diese Gruppe ist passwortgeschützt!\n[Bob] /join [gruppe] [passwort]\n",
				type("Bob /join Rot"));
	}

	@Test
	void joinWithPasswordFoundsAndGuardsAPrivateGroup() throws Exception {
		type("login Anna", "login Bob");
		assertTrue(type("Anna /join Rot geheim").endsWith("[CONSOLE] Anna hat die private Gruppe Rot gegründet!\n"));
		assertEquals("[Bob] Das Passwort ist falsch!\n", type("Bob /join Rot falsch"));
		// The capitalised password is accepted, so the password check ignores case.
		assertTrue(type("Bob /join Rot GEHEIM").endsWith("[CONSOLE] Bob ist jetzt in der privaten Gruppe: Rot.\n"));
		type("login Carl", "Carl /join rot");
		// Carl typed rot in lower case and receives nothing, so that join did not place him in the
		// private Rot.
		assertEquals("[Anna] [Rot] Anna hi \n[Bob] [Rot] Anna hi \n", type("Anna /teamchat hi"));
		type("Bob /join Blau");
		assertEquals("[Anna] Das ist schon eine offene Gruppe, du kannst kein Passwort setzen!\n",
				type("Anna /join Blau pw"));
		assertEquals("[Anna] /join [gruppe] [passwort]\n", type("Anna /join a b c"));
	}

	@Test
	void rausLeavesAndTheGroupKeepsItsPassword() throws Exception {
		type("login Anna", "login Bob", "Anna /join Rot pw");
		assertEquals("[Anna] /raus\n", type("Anna /raus jetzt"));
		assertTrue(type("Anna /raus").endsWith("[CONSOLE] Anna hat die Gruppe Rot verlassen!\n"));
		assertEquals("[Anna] Du bist in gar keiner Gruppe drin!\n", type("Anna /raus"));
		// Anna was Rot's only member, yet after she leaves Bob is still asked for the password, so
		// the emptied group keeps its password.
		assertTrue(type("Bob /join Rot").startsWith("[Bob] Diese Gruppe ist passwortgeschützt!\n"));
	}

	@Test
	void teamMessageReachesOnlyTheGroup() throws Exception {
		assertEquals("[CONSOLE] Selbstgespräche?\n", type("/teamchat hallo"));
		assertEquals("[CONSOLE] Teamchat angeschaltet!\n[CONSOLE] Teamchat ausgeschaltet!\n",
				type("/teamchat an", "/teamchat aus"));
		type("login Anna", "login Bob", "login Carl", "Anna /join Blau", "Bob /join Blau", "Carl /join Rot");
		assertEquals("[Anna] [Blau] Anna hallo ihr \n[Bob] [Blau] Anna hallo ihr \n", type("Anna /teamchat hallo ihr"));
		assertEquals("[Anna] Sprich dich aus..\n[Anna] /teamchat <nachricht>|an|aus\n", type("Anna /teamchat"));
		assertEquals("[Dora] Erst eine Gruppe wählen!(/join <gruppe> <passwort>)\n", type("login Dora", "Dora /teamchat hi"));
	}

	@Test
	void toggledChatGoesToTheGroupThroughTheTcAlias() throws Exception {
		type("login Anna", "login Bob", "login Carl", "Anna /join Blau", "Bob /join Blau");
		assertEquals("[Anna] Teamchat angeschaltet!\n", type("Anna /teamchat an"));
		// With the toggle on, plain chat goes to Blau only, and the absent "<Anna> leise"
		// broadcast shows that the plug-in cancelled the chat event, which the server then does
		// not broadcast.
		assertEquals("[Anna] [Blau] Anna leise \n[Bob] [Blau] Anna leise \n", type("Anna leise"));
		assertEquals("[Anna] Teamchat ausgeschaltet!\n", type("Anna /teamchat aus"));
		assertEquals("[Anna] <Anna> laut\n[Bob] <Anna> laut\n[Carl] <Anna> laut\n[CONSOLE] <Anna> laut\n",
				type("Anna laut"));
	}
}
