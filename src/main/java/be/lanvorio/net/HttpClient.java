package be.lanvorio.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts form-encoded parameters to one URL and keeps the lines of the reply.
 */
public class HttpClient {

	private final String url;
	private final List<String> replies = new ArrayList<String>();

	public HttpClient(String url) {
		this.url = url;
	}

	public void send(String parameters) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(parameters.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the reply completes the request; a status of 400 or more throws here.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					replies.add(line);
				}
			}
		} finally {
			connection.disconnect();
		}
	}

	public String[] readReplies() {
		return replies.toArray(new String[0]);
	}
}
