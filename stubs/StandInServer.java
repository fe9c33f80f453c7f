/*
 * Stand-in for the app's server (both deals.example and shop.example), for running the app here.
 * It serves the /mobile/ requests that the app makes from the tab-separated data files in
 * stubs/data and the images in stubs/images; talks posted while it runs are kept in memory.
 * A field left empty in the data is not sent. Run from the project root:
 *   java stubs/StandInServer.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Loads each data table once at startup into a list of rows keyed by the header line's column
 * names, then answers requests by the last path segment. Unknown names get a 404 with no body.
 * Lists are wrapped as XML, with a field's element left out when its value is empty. A new talk
 * takes the highest ttNo so far plus one. A reply copies the ttSNo of the talk it answers, so
 * sorting by ttSNo descending and then ttNo ascending keeps each thread together. Login reports
 * usr_exist, and adds id, name and nickname only when it checked the password.
 */
public class StandInServer {
	static final Path DIR = Path.of("stubs");
	static final Charset EUC_KR = Charset.forName("EUC-KR");

	static List<Map<String, String>> products, members, orders, notices, faqs, talks;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		products = read("products");
		members = read("members");
		orders = read("orders");
		notices = read("notices");
		faqs = read("faq");
		talks = read("talks");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
		System.out.println("stand-in server listening on 127.0.0.1:" + port);
	}

	static List<Map<String, String>> read(String name) throws IOException {
		List<String> lines = Files.readAllLines(DIR.resolve("data/" + name + ".tsv"));
		String[] keys = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < keys.length; i++)
				row.put(keys[i], i < cells.length ? cells[i] : "");
			rows.add(row);
		}
		return rows;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/mobile/images/") && Files.isRegularFile(DIR.resolve("images/" + name))) {
			send(ex, "image/png", Files.readAllBytes(DIR.resolve("images/" + name)));
			return;
		}
		String xml;
		switch (path.startsWith("/mobile/") ? name : "") {
		case "mGetProductMain.php": xml = list("products", "product", products.subList(0, 1)); break;
		case "mGetProductList.php": xml = list("products", "product", products); break;
		case "mGetMyProduct.php": xml = list("mylist", "product", where(orders, "memid", q.get("memid"))); break;
		case "mGetNotice.php": xml = list("boards", "notice", where(notices, "bType", q.get("bType"))); break;
		case "mGetFAQ.xml": xml = list("faqlist", "faq", faqs); break;
		case "mGetTalk.php": xml = list("producttalk", "talk", talksOf(q.get("prodCode"))); break;
		case "mProcessTalk.php": xml = element("talk", Map.of("regresult", postTalk(q) ? "1" : "0")); break;
		case "mLoginUser.php": xml = login(q, true); break;
		case "mLoginUserNotPS.php": xml = login(q, false); break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, "text/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
	}

	// The app sends ttContent and ttName URL-encoded in EUC-KR, everything else in UTF-8.
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String key = pair.substring(0, eq);
				q.put(key, URLDecoder.decode(pair.substring(eq + 1),
						key.startsWith("tt") ? EUC_KR : StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
		return rows.stream().filter(r -> r.get(key).equals(value)).collect(Collectors.toList());
	}

	// A product's talks, newest first, each followed by its replies in the order they came.
	static List<Map<String, String>> talksOf(String prodCode) {
		return where(talks, "prodCode", prodCode).stream()
				.sorted(Comparator.comparing((Map<String, String> t) -> -number(t, "ttSNo"))
						.thenComparing(t -> number(t, "ttNo")))
				.collect(Collectors.toList());
	}

	static int number(Map<String, String> row, String key) {
		return Integer.parseInt(row.get(key));
	}

	// Stores a talk, or a reply under the talk it answers; false when nothing is stored.
	static boolean postTalk(Map<String, String> q) {
		boolean reply = "1".equals(q.get("ttIsReply"));
		List<Map<String, String>> answered = where(where(talks, "prodCode", q.get("code")), "ttNo", q.get("ttSNo"));
		String content = q.getOrDefault("ttContent", "");
		if (!"ins".equals(q.get("mode")) || content.isEmpty() || where(members, "usr_id", q.get("usd")).isEmpty()
				|| where(products, "product_id", q.get("code")).isEmpty() || (reply && answered.isEmpty()))
			return false;
		String no = String.valueOf(talks.stream().mapToInt(t -> number(t, "ttNo")).max().orElse(0) + 1);
		Map<String, String> talk = new LinkedHashMap<>();
		talk.put("ttNo", no);
		talk.put("prodCode", q.get("code"));
		talk.put("ttSNo", reply ? answered.get(0).get("ttSNo") : no);
		talk.put("ttID", q.get("usd"));
		talk.put("ttName", q.getOrDefault("ttName", ""));
		talk.put("ttRegidate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		talk.put("ttContent", content);
		talk.put("ttIsReply", reply ? "1" : "0");
		talks.add(talk);
		return true;
	}

	static String login(Map<String, String> q, boolean checkPassword) {
		Map<String, String> member = members.stream()
				.filter(m -> m.get("usr_id").equals(q.get("usd")) && (!checkPassword || m.get("usr_pw").equals(q.get("ups"))))
				.findFirst().orElse(null);
		Map<String, String> out = new LinkedHashMap<>();
		out.put("usr_exist", member == null ? "0" : "1");
		if (member != null && checkPassword)
			for (String key : List.of("usr_id", "usr_name", "usr_nickname"))
				out.put(key, member.get(key));
		return element("member", out);
	}

	// One element a line.
	static String list(String root, String name, List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder("<" + root + ">\n");
		for (Map<String, String> row : rows)
			xml.append(element(name, row));
		return xml.append("</").append(root).append(">\n").toString();
	}

	static String element(String name, Map<String, String> fields) {
		StringBuilder xml = new StringBuilder("<" + name + ">\n");
		fields.forEach((key, value) -> {
			if (!value.isEmpty())
				xml.append('<').append(key).append('>').append(escape(value)).append("</").append(key).append(">\n");
		});
		return xml.append("</").append(name).append(">\n").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
