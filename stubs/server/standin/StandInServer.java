// Stand-in for the app's three servers (the content host, the app server and the push server),
// on ports 80 and 443 of this machine; stubs/server/hosts points their names here. It serves the
// messages page, the popup page and its image from stubs/server/files, counts link taps and
// fortune look-ups, ranks the look-ups of today and of this month, and keeps push registrations,
// all in memory. It prints one line per request. Run alone with `java`, or started in-process
// by the tests and the app's launcher.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	/** where the pages and the image are read from */
	public static Path files = Paths.get("stubs/server/files");
	/** "appName buttonName accessDate" to the number of taps */
	public static final Map<String, Integer> buttonLinkAccess = new ConcurrentHashMap<>();
	/** "accessDate ownSex namae" to the number of look-ups, in the order first counted */
	public static final Map<String, Integer> fortuneAccess = Collections.synchronizedMap(new LinkedHashMap<>());
	/** "appName regId" of each registered push id */
	public static final Set<String> registrations = ConcurrentHashMap.newKeySet();

	private static HttpServer http;
	private static HttpsServer https;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on ports 80 and 443");
	}

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		char[] password = System.getProperty("standin.password", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		System.out.println("stand-in: " + exchange.getRequestMethod() + " " + path + " " + params);

		int status = 200;
		byte[] body;
		String type = "text/html; charset=UTF-8";
		switch (path) {
			case "/android/petFortune.html":
				body = Files.readAllBytes(files.resolve("petFortune.html"));
				break;
			case "/popup/petFortune.html":
				body = Files.readAllBytes(files.resolve("popup.html"));
				break;
			case "/popup/popup.png":
				body = Files.readAllBytes(files.resolve("popup.png"));
				type = "image/png";
				break;
			case "/mapp/buttonLinkAccessUpdate.htm":
				body = text(count(params, buttonLinkAccess, "appName", "buttonName", "accessDate"));
				break;
			case "/mapp/fortuneAccessUpdate.htm":
				body = text(count(params, fortuneAccess, "accessDate", "ownSex", "namae"));
				break;
			case "/mapp/fortuneAccessDailyJSON.htm":
				body = text(ranking(today()));
				type = "application/json; charset=UTF-8";
				break;
			case "/mapp/fortuneAccessMonthlyJSON.htm":
				String today = today();
				body = text(ranking(today.substring(0, today.lastIndexOf('-'))));
				type = "application/json; charset=UTF-8";
				break;
			case "/mapp/userPushRegist.htm":
				registrations.add(params.get("appName") + " " + params.get("regId"));
				body = text("success");
				break;
			case "/mapp/userPushUnRegist.htm":
				registrations.remove(params.get("appName") + " " + params.get("regId"));
				body = text("success");
				break;
			default:
				status = 404;
				body = text("not found");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] text(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	// counts one request under its parameters' values; a missing one fails
	private static String count(Map<String, String> params, Map<String, Integer> counts, String... names) {
		StringBuilder key = new StringBuilder();
		for (String name : names) {
			String value = params.get(name);
			if (value == null || value.isEmpty()) {
				return "fail";
			}
			key.append(key.length() == 0 ? "" : " ").append(value);
		}
		counts.merge(key.toString(), 1, Integer::sum);
		return "success";
	}

	// today as the app writes it: Y-M-D, not zero-padded
	private static String today() {
		LocalDate now = LocalDate.now();
		return now.getYear() + "-" + now.getMonthValue() + "-" + now.getDayOfMonth();
	}

	// the names looked up in period ("Y-M-D" for one day, "Y-M" for a month), boys and girls
	// each ranked by their count, at most 10 rows
	private static String ranking(String period) {
		List<Map<String, Integer>> bySex = List.of(new LinkedHashMap<>(), new LinkedHashMap<>());
		synchronized (fortuneAccess) {
			for (Map.Entry<String, Integer> entry : fortuneAccess.entrySet()) {
				String[] key = entry.getKey().split(" ", 3);
				if ((key[0] + "-").startsWith(period + "-") && (key[1].equals("0") || key[1].equals("1"))) {
					bySex.get(Integer.parseInt(key[1])).merge(key[2], entry.getValue(), Integer::sum);
				}
			}
		}
		List<List<String>> names = new ArrayList<>();
		for (Map<String, Integer> counts : bySex) {
			List<String> sorted = new ArrayList<>(counts.keySet());
			sorted.sort((a, b) -> counts.get(b) - counts.get(a));
			names.add(sorted);
		}
		StringBuilder json = new StringBuilder("{\"list\":[");
		int rows = Math.min(10, Math.max(names.get(0).size(), names.get(1).size()));
		for (int i = 0; i < rows; i++) {
			json.append(i == 0 ? "" : ",").append("{\"rank\":\"").append(i + 1)
					.append("\",\"namaeDailyBoy\":\"").append(i < names.get(0).size() ? escape(names.get(0).get(i)) : "")
					.append("\",\"namaeDailyGirl\":\"").append(i < names.get(1).size() ? escape(names.get(1).get(i)) : "")
					.append("\"}");
		}
		return json.append("]}").toString();
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
