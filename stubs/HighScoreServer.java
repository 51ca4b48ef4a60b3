/*
 * Stand-in for the game's high-score server, which is not part of this project. It keeps the
 * scores in memory and answers the two scripts the game posts to:
 *   /php/getHighscores.php  one line: a JSON array of {"name","score"}, the 10 best, best first
 *   /php/addHighscore.php   stores the name and score of the form body name=...&score=...
 * Start it with: java stubs/HighScoreServer.java PORT (0 takes a free port). It prints the port it
 * listens on. The game reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer
{

    private record Entry(String name, int score)
    {
    }

    private static final List<Entry> scores = new ArrayList<Entry>();

    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/php/getHighscores.php", exchange -> reply(exchange, 200, topTen()));
        server.createContext("/php/addHighscore.php", HighScoreServer::addHighScore);
        server.start();
        System.out.println("HighScoreServer listening on port " + server.getAddress().getPort());
    }

    private static void addHighScore(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&"))
        {
            String[] nameAndValue = pair.split("=", 2);
            if (nameAndValue.length == 2)
            {
                form.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
            }
        }
        String name = form.get("name");
        String score = form.get("score");
        if (name == null || score == null || !score.matches("-?[0-9]{1,9}"))
        {
            reply(exchange, 400, "Expected name=...&score=NUMBER");
            return;
        }
        synchronized (scores)
        {
            scores.add(new Entry(name, Integer.parseInt(score)));
        }
        System.out.println("Stored " + name + " " + score);
        reply(exchange, 200, "OK");
    }

    private static String topTen()
    {
        List<Entry> best;
        synchronized (scores)
        {
            best = new ArrayList<Entry>(scores);
        }
        best.sort((a, b) -> Integer.compare(b.score(), a.score()));
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < Math.min(10, best.size()); i++)
        {
            String name = best.get(i).name().replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(i > 0 ? "," : "").append("{\"name\":\"").append(name).append("\",\"score\":").append(best.get(i).score()).append('}');
        }
        return json.append(']').toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
