/*
 * Exchanges scores with a remote high-score service through HttpClient. downloadHighScores sends
 * an empty request and reads the first reply as a JSON array. It maps each element to a HighScore
 * with Gson, collects them in a HighScores created with 10, and sorts the result. sendScore strips
 * the player name, sends the name and score as form-style parameters, and then downloads the fresh
 * list to return it. Network and format problems are logged as warnings and fall back to an empty
 * HighScores instead of being thrown.
 */
package be.lanvorio.net;

import be.lanvorio.model.HighScore;
import be.lanvorio.model.HighScores;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class HttpHighScoreConnection {

	private static final Logger logger = Logger.getLogger(HttpHighScoreConnection.class);
	private static final String ADD_HIGHSCORE_SERVER_SCRIPT = "http://highscores.example/php/addHighscore.php";
	private static final String GET_HIGHSCORE_SERVER_SCRIPT = "http://highscores.example/php/getHighscores.php";

	/**
	 * Matches runs of any character other than ASCII letters, digits and space.
	 */
	private Pattern nonAlphaNumericPattern = Pattern.compile("[^a-zA-Z0-9 ]+");

	public HighScores downloadHighScores() {
		HighScores highscores = HighScores.createEmptyHighScores();
		try {
			HttpClient httpClient = new HttpClient(GET_HIGHSCORE_SERVER_SCRIPT);
			httpClient.send("");
			String[] replies = httpClient.readReplies();

			if (replies.length == 0) {
				return HighScores.createEmptyHighScores();
			}

			String json = replies[0];
			highscores = parseHighScores(json);
			highscores.sort();
			logger.debug("Highscores Downloaded");
		} catch (IOException e) {
			logger.warn("No connection to high score server. Could not download highscores.", e);
		} catch (JsonParseException | IllegalStateException e) {
			logger.warn("High score server did not send a list. Could not read highscores.", e);
		}
		return highscores;
	}

	private HighScores parseHighScores(String json) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray jArray = parser.parse(json).getAsJsonArray();

		HighScores highScores = new HighScores(10);
		for (JsonElement obj : jArray) {
			HighScore score = gson.fromJson(obj, HighScore.class);
			highScores.add(score);
		}
		return highScores;
	}

	public HighScores sendScore(String playerName, int score) {
		try {
			// A null name sends nothing and falls through to return an empty list.
			if (playerName != null) {
				HttpClient httpClient = new HttpClient(ADD_HIGHSCORE_SERVER_SCRIPT);
				String cleanPlayerName = removeIllegalCharacters(playerName);
				// Example: the name "Ab-c d!" becomes "Abc d", which gives name=Abc d&score=1200.
				String parameters = String.format("name=%s&score=%s", cleanPlayerName, score);
				httpClient.send(parameters);
				logger.debug("Highscores send!");
				return downloadHighScores();
			}
		} catch (IOException e) {
			logger.warn("No connection to high score server. Your score is not saved.", e);
		}
		return HighScores.createEmptyHighScores();
	}

	private String removeIllegalCharacters(String playerName) {
		return playerName.replaceAll(nonAlphaNumericPattern.pattern(), "");
	}

}
