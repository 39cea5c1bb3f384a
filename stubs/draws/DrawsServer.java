package draws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the draws server ("https://draws.example"), which can't be had here. On 127.0.0.1,
 * GET /draws?after=ID answers the draws of a JSON file with a higher drawID; POST /tokens records a token.
 */
public class DrawsServer {
	public final List<String> tokens = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public DrawsServer(int port, String drawsFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/draws", exchange -> {
			int after = Integer.parseInt(exchange.getRequestURI().getQuery().replace("after=", ""));
			JSONArray newer = new JSONArray();
			try {
				JSONArray draws = new JSONArray(new String(Files.readAllBytes(Paths.get(drawsFile)), "UTF-8"));
				for (int i = 0; i < draws.length(); i++)
					if (draws.getJSONObject(i).getInt("drawID") > after)
						newer.put(draws.get(i));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			answer(exchange, newer.toString());
		});
		server.createContext("/tokens", exchange -> {
			tokens.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			answer(exchange, "ok");
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: port, draws file. */
	public static void main(String[] args) throws IOException {
		System.out.println(new DrawsServer(Integer.parseInt(args[0]), args[1]).url());
	}
}
