/*
 * Plain stand-in for PlayCricket's game server, which can't be had (a game's server is not rebuilt).
 * It answers the app's calls under /PlayCricketWeb/rest/api/ on 127.0.0.1 port 80 from a JSON data
 * file: stubs/data.json, or the file that the system property playcricket.data names. Points and
 * pick counts are data in that file, not computed. Player pictures are stubs/player.png.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
	private static final String API = "/PlayCricketWeb/rest/api/";
	private static final Pattern SESSION_COOKIE = Pattern.compile("SESSION=([\\w-]+)");
	private static HttpServer server;
	private static JsonObject data;
	private static final Map<String, JsonObject> sessions = new HashMap<>();

	/** Listens, unless it already does; the data file is loaded the first time. */
	public static synchronized void start() throws IOException {
		if (data == null) {
			reset();
		}
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", GameServer::handle);
			server.start();
		}
	}

	/** Loads the data file afresh, so that saved picks are gone, and forgets all sessions. */
	public static synchronized void reset() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get(System.getProperty("playcricket.data", "stubs/data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		sessions.clear();
	}

	/** Stops listening; the data and sessions stay for the next start. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The data that the stand-in serves now, saved picks included. */
	public static JsonObject data() {
		return data;
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/PlayCricketWeb/pics/")) {
			send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/player.png")));
			return;
		}
		String call = path.startsWith(API) ? path.substring(API.length()) : "";
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher cookie = SESSION_COOKIE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
		JsonObject player = cookie.find() ? sessions.get(cookie.group(1)) : null;
		JsonElement answer;
		int status = 200;
		if (call.equals("latestVersion")) {
			answer = data.get("latestVersion");
		} else if (call.equals("fbLoginCallback")) {
			JsonObject login = findPlayer("facebookId", JsonParser.parseString(body).getAsJsonObject().get("userId"));
			if (login != null) {
				String session = UUID.randomUUID().toString();
				sessions.put(session, login);
				exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
			}
			answer = success(login != null);
		} else if (call.equals("isValidUser")) {
			answer = success(player != null);
		} else if (player == null) {
			answer = error("Not signed in");
			status = 401;
		} else if (call.equals("getUserSeries")) {
			answer = seriesOf(player);
		} else if (call.startsWith("getUserSeriesByUserKey/")) {
			JsonObject user = findPlayer("key", new JsonPrimitive(call.substring(call.indexOf('/') + 1)));
			answer = user == null ? null : seriesOf(user);
		} else if (call.equals("saveUserSelection")) {
			answer = save(player, JsonParser.parseString(body).getAsJsonObject());
		} else {
			answer = null;
		}
		if (answer == null) {
			answer = error("Not found");
			status = 404;
		}
		send(exchange, status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The player's series as the app reads them: matches with the player's picks, friends' and leaders' points. */
	private static JsonArray seriesOf(JsonObject player) {
		JsonObject picks = player.getAsJsonObject("picks");
		JsonArray result = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("series")) {
			JsonObject series = element.getAsJsonObject();
			JsonArray matchList = new JsonArray();
			for (JsonElement matchElement : series.getAsJsonArray("matchList")) {
				JsonObject match = matchElement.getAsJsonObject().deepCopy();
				if (picks.has(match.get("key").getAsString())) {
					match.add("userMatch", picks.get(match.get("key").getAsString()));
				}
				matchList.add(match);
			}
			JsonObject userSeries = new JsonObject();
			userSeries.add("name", series.get("name"));
			userSeries.add("matchList", matchList);
			userSeries.add("friendPointList", points(series, player.getAsJsonArray("friends")));
			userSeries.add("topPointList", points(series, series.getAsJsonArray("leaders")));
			result.add(userSeries);
		}
		return result;
	}

	private static JsonArray points(JsonObject series, JsonArray playerKeys) {
		JsonArray result = new JsonArray();
		for (JsonElement key : playerKeys) {
			JsonObject user = findPlayer("key", key);
			JsonObject point = new JsonObject();
			point.add("userKey", user.get("key"));
			point.add("name", user.get("name"));
			point.add("userPic", user.get("userPic"));
			point.add("point", series.getAsJsonObject("points").get(key.getAsString()));
			result.add(point);
		}
		return result;
	}

	/**
	 * Takes a map of match key to team. A team that doesn't play the match, or a changed pick on a
	 * match that has started, refuses the whole selection; otherwise the picks are stored.
	 */
	private static JsonElement save(JsonObject player, JsonObject selection) {
		JsonObject picks = player.getAsJsonObject("picks");
		for (Map.Entry<String, JsonElement> entry : selection.entrySet()) {
			JsonObject match = findMatch(entry.getKey());
			String team = entry.getValue().getAsString();
			if (match == null) {
				return error("Match " + entry.getKey() + " is not known");
			}
			if (!team.equals(match.get("team1").getAsString()) && !team.equals(match.get("team2").getAsString())) {
				return error(team + " does not play match " + match.get("matchNo").getAsString());
			}
			boolean changed = !picks.has(entry.getKey())
					|| !team.equals(picks.getAsJsonObject(entry.getKey()).get("selectedTeam").getAsString());
			if (changed && Instant.parse(match.get("matchDate").getAsString()).isBefore(Instant.now())) {
				return error("Match " + match.get("matchNo").getAsString() + " has started, its selection can't be changed");
			}
		}
		for (Map.Entry<String, JsonElement> entry : selection.entrySet()) {
			if (!picks.has(entry.getKey())) {
				picks.add(entry.getKey(), new JsonObject());
			}
			picks.getAsJsonObject(entry.getKey()).add("selectedTeam", entry.getValue());
		}
		return seriesOf(player);
	}

	private static JsonObject findPlayer(String field, JsonElement value) {
		for (JsonElement player : data.getAsJsonArray("players")) {
			if (player.getAsJsonObject().get(field).getAsString().equals(value.getAsString())) {
				return player.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject findMatch(String key) {
		for (JsonElement series : data.getAsJsonArray("series")) {
			for (JsonElement match : series.getAsJsonObject().getAsJsonArray("matchList")) {
				if (match.getAsJsonObject().get("key").getAsString().equals(key)) {
					return match.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject success(boolean success) {
		JsonObject result = new JsonObject();
		result.addProperty("success", success);
		return result;
	}

	private static JsonObject error(String message) {
		JsonObject result = new JsonObject();
		result.addProperty("error", message);
		return result;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
