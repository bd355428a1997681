/*
 * Stand-in for the game's statistics, ranking and account server (a game server that is not part
 * of this project). It listens on loopback and answers as the app expects: the "start" tag with
 * the caller's address between two "ipAddress" markers, other tags with nothing; an uploaded
 * score with its rank; the ranking page as a list; a register or login with an empty body when
 * it succeeds and an error text when it does not. It keeps what it heard, in order.
 * Run it with: java -cp target/classes gameserver.GameServer [port]   (default 18080)
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {
	private final HttpServer server;
	private final Map<String, List<Integer>> scores = new HashMap<String, List<Integer>>();
	private final Map<String, String> users = new HashMap<String, String>();
	/** the forms it heard, in order. */
	public final List<Map<String, String>> heard = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private synchronized String answer(String path, Map<String, String> form, String caller) {
		if (path.endsWith("/statistics"))
			return "tag_start".equals(form.get("tag")) ? "ipAddress" + caller + "ipAddress" : "";
		if (path.endsWith("/ranking/upload")) {
			List<Integer> list = scores.computeIfAbsent(String.valueOf(form.get("scoreName")), name -> new ArrayList<Integer>());
			int score = Integer.parseInt(form.get("score"));
			list.add(score);
			int rank = 1;
			for (int other : list)
				if (other > score)
					rank++;
			return String.valueOf(rank);
		}
		if (path.endsWith("/ranking/view")) {
			List<Integer> list = new ArrayList<Integer>(scores.getOrDefault(String.valueOf(form.get("scoreName")), new ArrayList<Integer>()));
			Collections.sort(list, Collections.reverseOrder());
			StringBuilder page = new StringBuilder("<html><body><ol>");
			for (int score : list)
				page.append("<li>").append(score).append("</li>");
			return page.append("</ol></body></html>").toString();
		}
		String name = form.get("userName"), password = form.get("password");
		if ("register".equals(form.get("action"))) {
			if (name == null || users.containsKey(name))
				return "name taken";
			users.put(name, password);
			return "";
		}
		return name != null && password != null && password.equals(users.get(name)) ? "" : "wrong name or password";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8") + "&" + (query == null ? "" : query));
		heard.add(form);
		byte[] body = answer(exchange.getRequestURI().getPath(), form, exchange.getRemoteAddress().getAddress().getHostAddress()).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
