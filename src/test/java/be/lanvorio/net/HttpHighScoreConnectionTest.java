/*
 * Tests HttpHighScoreConnection against a separate server process that keeps its scores in memory,
 * so each test starts from an empty list. Before each test the process starts on a free port, the
 * port is read from its first output line, and the JVM's HTTP proxy settings point at it. After
 * each test both are undone.
 */
package be.lanvorio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.lanvorio.model.HighScore;
import be.lanvorio.model.HighScores;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the high-score stand-in in stubs/, reached through the JVM's proxy settings as
 * the README starts the game.
 */
public class HttpHighScoreConnectionTest {

	private final HttpHighScoreConnection connection = new HttpHighScoreConnection();
	private Process server;

	@Before
	public void startServer() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the server source file with this JVM's own java launcher, and sends the server's
		// errors to the test output.
		server = new ProcessBuilder(java, "stubs/HighScoreServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the server prints its port, which it does only after it starts listening.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port is the text after the last space, for example 41234 from "... listening on port
		// 41234".
		System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
	}

	@After
	public void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
		// The proxy settings are cleared so that later tests do not send requests to a stopped
		// proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String names(HighScores highScores) {
		StringBuilder names = new StringBuilder();
		for (HighScore highScore : highScores) {
			names.append(highScore.getName()).append(':').append(highScore.getScore()).append(' ');
		}
		// trim drops the trailing space, so two entries read "Bob Smith:500 Ann:300".
		return names.toString().trim();
	}

	@Test
	public void sentScoresComeBackBestFirst() {
		assertTrue(connection.downloadHighScores().isEmpty());
		connection.sendScore("Ann", 300);
		assertEquals("Bob Smith:500 Ann:300", names(connection.sendScore("Bob Smith", 500)));
		assertEquals("Bob Smith:500 Ann:300", names(connection.downloadHighScores()));
	}

	@Test
	public void listHoldsTheTenBestAndOnlyABetterScoreCounts() {
		connection.sendScore("First", 100);
		assertTrue(connection.downloadHighScores().isHighScore(1));

		// Ten more scores, from 200 to 1100, make eleven in total. The list keeps ten, so 100
		// drops out.
		for (int score = 200; score <= 1100; score += 100) {
			connection.sendScore("Player", score);
		}
		HighScores highScores = connection.downloadHighScores();
		int count = 0;
		for (HighScore highScore : highScores) {
			count++;
		}
		assertEquals(10, count);
		assertEquals(1100, highScores.get(0).getScore());
		assertEquals(200, highScores.get(9).getScore());
		// A score must beat the tenth entry: 200 equals it and fails, while 201 passes.
		assertFalse(highScores.isHighScore(200));
		assertTrue(highScores.isHighScore(201));
	}

	@Test
	public void illegalCharactersAreRemovedFromTheName() {
		// The server stores names as it receives them, so the hyphen and '!' are removed by the
		// connection.
		assertEquals("AnnMarie:100", names(connection.sendScore("Ann-Marie!", 100)));
	}

	@Test
	public void noServerGivesEmptyLists() throws Exception {
		server.destroy();
		server.waitFor();
		// With nothing listening, both calls return empty lists instead of throwing.
		assertTrue(connection.downloadHighScores().isEmpty());
		assertTrue(connection.sendScore("Ann", 100).isEmpty());
	}

	@Test
	public void aReplyThatIsNotAJsonArrayGivesAnEmptyList() throws Exception {
		for (String reply : new String[] { "<html>Server error</html>", "{\"error\":\"busy\"}" }) {
			// Starts a one-off server on a free port that answers 200 with the same body for any
			// path. Pointing the proxy port at it feeds that reply to the connection.
			HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			page.createContext("/", exchange -> {
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			page.start();
			System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
			try {
				assertTrue(connection.downloadHighScores().isEmpty());
			} finally {
				page.stop(0);
			}
		}
	}
}
