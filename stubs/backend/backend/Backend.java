/*
 * A stand-in for the app's backend, for the tests and the start command. It is not the real
 * service: a small HTTP server on 127.0.0.1:80 that answers every /home/... call the app makes
 * (the contract in shared/GUIDE.md) from state kept in memory, for any Host header. The seed file
 * stubs/backend/seed.json holds only what the app cannot create: countries, ads and the About and
 * Conditions texts. Uploaded photos and videos are kept in memory and served back under
 * http://cases.example/files/...
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	public static class User {
		public int id;
		public String name = "", mobile = "", email = "", photo = "";
		public int gender, country_id, lang;
		/**
		 * Gson leaves transient fields out, so password and token never appear in the getUser
		 * reply or in any JSON built from a User.
		 */
		public transient String password = "", token = "";
	}

	public static class Item {
		public int id, client_id;
		public String name = "", desc = "", address = "", mobile = "", phone = "", email = "";
		public String photo = "", photo1 = "", photo2 = "", photo3 = "", photo4 = "", file = "";
		public int country_id, lang, gender;
	}

	public static class Comment {
		public int case_id, client_id;
		public String comment = "";
	}

	static final String BASE = "http://cases.example/";
	static final Gson G = new Gson();
	static HttpServer server;
	static JsonObject seed;
	static int nextUser, nextCase, nextFile;

	public static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public static final Map<Integer, Item> cases = new LinkedHashMap<Integer, Item>();
	/** vote, like, fav and spam marks, each "kind/caseId/userId". */
	public static final Set<String> marks = new HashSet<String>();
	public static final List<Comment> comments = new ArrayList<Comment>();
	/** donation totals by case id. */
	public static final Map<Integer, Float> donations = new HashMap<Integer, Float>();
	public static final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
	/** the e-mails that asked for their password. */
	public static final List<String> forgotten = new ArrayList<String>();
	public static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** For the tests: a call named here answers this body as it is, or fails for "500". */
	public static final Map<String, String> broken = new HashMap<String, String>();

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Backend stand-in listening on 127.0.0.1:80");
	}

	/** Starts the server in this JVM once, unless something already answers on 127.0.0.1:80. */
	public static synchronized void ensureRunning() {
		// If another JVM already serves port 80, this method returns without starting a server, so
		// `server` stays null and this JVM's maps, `broken` and reset() do not change what that
		// other server answers.
		if (server != null)
			return;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			s.close();
			return;
		} catch (IOException e) {
		}
		try {
			start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void start() throws IOException {
		// reset() reads seed.json and ad.png relative to the working directory before the port is
		// bound, so a missing file throws before anything listens.
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", ex -> {
			try {
				answer(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "error", "text/plain");
			}
		});
		server.start();
	}

	/** Back to the seed: no users, cases, marks, comments, donations, messages or uploads. */
	public static synchronized void reset() {
		try {
			seed = JsonParser.parseString(new String(Files.readAllBytes(
					Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
			files.clear();
			files.put("ad.png", Files.readAllBytes(Paths.get("stubs/backend/ad.png")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		users.clear();
		cases.clear();
		marks.clear();
		comments.clear();
		donations.clear();
		contacts.clear();
		forgotten.clear();
		broken.clear();
		nextUser = nextCase = nextFile = 1;
	}

	static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		// This lock is the same class lock that reset() and ensureRunning() take, so a reset never
		// runs in the middle of a request.
		synchronized (Backend.class) {
			if (path.startsWith("/files/")) {
				byte[] f = files.get(path.substring(7));
				if (f == null)
					send(ex, 404, "", "text/plain");
				else
					send(ex, 200, f, type(path));
				return;
			}
			if (!path.startsWith("/home/")) {
				send(ex, 404, "", "text/plain");
				return;
			}
			List<String> p = new ArrayList<String>();
			for (String s : path.substring(6).split("/"))
				if (!s.isEmpty())
					p.add(URLDecoder.decode(s, "UTF-8"));
			Map<String, String> f = form(ex.getRequestHeaders().getFirst("Content-Type"), body);
			String call = p.isEmpty() ? "" : p.get(0);
			// Entries in `broken` are checked before ForgetPass, so a test can break that call
			// too; the value "500" answers status 500 with "500" as the body.
			if (broken.containsKey(call)) {
				String b = broken.get(call);
				send(ex, b.equals("500") ? 500 : 200, b, "application/json; charset=UTF-8");
				return;
			}
			if (call.equals("ForgetPass")) {
				send(ex, 200, forgetPass(f), "text/plain");
				return;
			}
			Object out = call(call, p, f);
			if (out == null)
				send(ex, 404, "", "text/plain");
			else
				send(ex, 200, out instanceof JsonElement ? out.toString() : G.toJson(out),
						"application/json; charset=UTF-8");
		}
	}

	static Object call(String call, List<String> p, Map<String, String> f) {
		switch (call) {
		case "getUser": {
			User u = users.get(num(arg(p, 1)));
			return u == null ? new User() : u;
		}
		case "login":
			for (User u : users.values())
				if (u.mobile.equals(str(f, "mobile")) && u.password.equals(str(f, "password")))
					return Integer.toString(u.id);
			return "0";
		case "addAccount":
			return addAccount(f);
		case "updateAccount":
			return updateAccount(num(arg(p, 1)), f);
		case "updateUserToken": {
			User u = users.get(num(arg(p, 1)));
			if (u != null)
				u.token = arg(p, 2);
			return "1";
		}
		case "deletePhoto":
			return deletePhoto(num(arg(p, 1)), num(arg(p, 2)));
		case "addCase":
			return addCase(f);
		case "editCase": {
			Item c = cases.get(num(arg(p, 1)));
			if (c == null)
				return "error";
			fill(c, f);
			return "1";
		}
		case "deleteCase":
			cases.remove(num(str(f, "id")));
			return "1";
		case "caseDetails": {
			Item c = cases.get(num(arg(p, 2)));
			return view(c == null ? new Item() : c, num(arg(p, 1)), num(arg(p, 3)));
		}
		case "addVote":
			return toggle("vote", f);
		case "addLike":
			return toggle("like", f);
		case "addFavorite":
			return toggle("fav", f);
		case "addSpam":
			return toggle("spam", f);
		case "addComment": {
			Comment m = new Comment();
			m.case_id = num(str(f, "case_id"));
			m.client_id = num(str(f, "client_id"));
			m.comment = str(f, "comment");
			comments.add(m);
			return "1";
		}
		case "getComments": {
			JsonArray a = new JsonArray();
			for (Comment m : comments)
				if (m.case_id == num(arg(p, 1))) {
					User u = users.get(m.client_id);
					JsonObject o = new JsonObject();
					o.addProperty("name", u == null ? "" : u.name);
					o.addProperty("photo", u == null ? "" : u.photo);
					o.addProperty("comment", m.comment);
					a.add(o);
				}
			return a;
		}
		case "addDonate": {
			int id = num(str(f, "case_id"));
			float v;
			try {
				v = Float.parseFloat(str(f, "donateValue"));
			} catch (NumberFormatException e) {
				return "error";
			}
			donations.put(id, donated(id) + v);
			return "1";
		}
		case "getHome2": {
			JsonArray rows = new JsonArray();
			JsonArray row = null;
			for (Item c : newest(all -> true)) {
				// Cases go into rows of two, newest first, so cases 3, 2 and 1 give [[3,2],[1]].
				if (row == null || row.size() == 2) {
					row = new JsonArray();
					rows.add(row);
				}
				row.add(view(c, c.lang, 0));
			}
			return rows;
		}
		case "getWinner": {
			List<Item> l = newest(c -> count("vote", c.id) > 0);
			// List.sort is stable, so cases with equal vote counts keep their newest-first order
			// from newest().
			l.sort((a, b) -> count("vote", b.id) - count("vote", a.id));
			return list(l);
		}
		case "myCases":
			return list(newest(c -> c.client_id == num(arg(p, 1))));
		case "getFav":
			return list(newest(c -> marks.contains("fav/" + c.id + "/" + num(arg(p, 1)))));
		case "getSearch":
			return list(newest(c -> c.gender == num(str(f, "gender"))
					&& (!f.containsKey("country") || c.country_id == num(f.get("country")))
					&& (!f.containsKey("lang") || c.lang == num(f.get("lang")))));
		case "getCountries": {
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("countries")) {
				JsonObject o = new JsonObject();
				o.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
				o.addProperty("name", e.getAsJsonObject().get(num(arg(p, 1)) == 2 ? "ar" : "en").getAsString());
				a.add(o);
			}
			return a;
		}
		case "getDesc":
			return text("about", arg(p, 1));
		case "getConditions":
			return text("conditions", arg(p, 1));
		case "getAds":
			return seed.getAsJsonArray("ads");
		case "addContact": {
			contacts.add(f);
			return "1";
		}
		}
		return null;
	}

	static String forgetPass(Map<String, String> f) {
		for (User u : users.values())
			if (!u.email.isEmpty() && u.email.equals(str(f, "email"))) {
				forgotten.add(u.email);
				return "1";
			}
		return "0";
	}

	static String addAccount(Map<String, String> f) {
		if (str(f, "mobile").isEmpty())
			return "c";
		for (User u : users.values())
			if (u.mobile.equals(str(f, "mobile")))
				return "a";
		User u = new User();
		u.id = nextUser++;
		u.mobile = str(f, "mobile");
		u.name = str(f, "name");
		u.password = str(f, "password");
		u.gender = num(str(f, "gender"));
		u.photo = str(f, "image");
		users.put(u.id, u);
		return Integer.toString(u.id);
	}

	static String updateAccount(int id, Map<String, String> f) {
		User u = users.get(id);
		if (u == null)
			return "c";
		for (User o : users.values())
			if (o.id != id && o.mobile.equals(str(f, "mobile")))
				return "a";
		for (User o : users.values())
			if (o.id != id && !o.email.isEmpty() && o.email.equals(str(f, "email")))
				return "b";
		u.mobile = str(f, "mobile");
		u.email = str(f, "email");
		u.name = str(f, "name");
		if (!str(f, "password").isEmpty())
			u.password = str(f, "password");
		u.gender = num(str(f, "gender"));
		u.country_id = num(str(f, "countryid"));
		u.lang = num(str(f, "lang"));
		if (f.containsKey("image"))
			u.photo = f.get("image");
		return "1";
	}

	static String deletePhoto(int n, int id) {
		if (n == 6) {
			User u = users.get(id);
			if (u != null)
				u.photo = "";
			return "1";
		}
		Item c = cases.get(id);
		if (c != null) {
			if (n == 2)
				c.photo2 = "";
			else if (n == 3)
				c.photo3 = "";
			else if (n == 4)
				c.photo4 = "";
			else if (n == 5)
				c.file = "";
		}
		return "1";
	}

	static String addCase(Map<String, String> f) {
		int uid = num(str(f, "client_id"));
		if (!users.containsKey(uid))
			return "error";
		for (Item c : cases.values())
			if (c.client_id == uid && c.name.equals(str(f, "name")))
				return "repeat";
		Item c = new Item();
		c.id = nextCase++;
		c.client_id = uid;
		fill(c, f);
		cases.put(c.id, c);
		return Integer.toString(c.id);
	}

	/** Sets the case's fields from the form; files only when sent. */
	static void fill(Item c, Map<String, String> f) {
		c.mobile = str(f, "mobile");
		c.phone = str(f, "phone");
		c.email = str(f, "email");
		c.name = str(f, "name");
		c.address = str(f, "address");
		c.desc = str(f, "desc");
		c.country_id = num(str(f, "country_id"));
		c.lang = num(str(f, "lang"));
		c.gender = num(str(f, "gender"));
		if (f.containsKey("photo"))
			c.photo = f.get("photo");
		if (f.containsKey("photo1"))
			c.photo1 = f.get("photo1");
		if (f.containsKey("photo2"))
			c.photo2 = f.get("photo2");
		if (f.containsKey("photo3"))
			c.photo3 = f.get("photo3");
		if (f.containsKey("photo4"))
			c.photo4 = f.get("photo4");
		if (f.containsKey("video"))
			c.file = f.get("video");
	}

	static String toggle(String kind, Map<String, String> f) {
		String key = kind + "/" + num(str(f, "case_id")) + "/" + num(str(f, "client_id"));
		// Sending the same kind, case and client a second time removes the mark and answers "2",
		// so each call flips the mark.
		if (marks.remove(key))
			return "2";
		marks.add(key);
		return "1";
	}

	static int count(String kind, int caseId) {
		int n = 0;
		for (String m : marks)
			if (m.startsWith(kind + "/" + caseId + "/"))
				n++;
		return n;
	}

	static float donated(int caseId) {
		Float v = donations.get(caseId);
		return v == null ? 0 : v;
	}

	/** The cases that are kept, newest first. */
	static List<Item> newest(Predicate<Item> keep) {
		List<Item> l = new ArrayList<Item>();
		for (Item c : cases.values())
			if (keep.test(c))
				l.add(c);
		l.sort((a, b) -> b.id - a.id);
		return l;
	}

	static JsonArray list(List<Item> l) {
		JsonArray a = new JsonArray();
		for (Item c : l)
			a.add(view(c, c.lang, 0));
		return a;
	}

	/** The case as the app reads it, with its names, totals and the marks of that user. */
	static JsonObject view(Item c, int lang, int uid) {
		JsonObject o = G.toJsonTree(c).getAsJsonObject();
		String country = "";
		for (JsonElement e : seed.getAsJsonArray("countries"))
			if (e.getAsJsonObject().get("id").getAsInt() == c.country_id)
				country = e.getAsJsonObject().get(lang == 2 ? "ar" : "en").getAsString();
		o.addProperty("country_name", country);
		User u = users.get(c.client_id);
		o.addProperty("client_photo", u == null ? "" : u.photo);
		JsonObject ad = seed.getAsJsonArray("ads").get(0).getAsJsonObject();
		o.addProperty("adsImage", ad.get("photo").getAsString());
		o.addProperty("link", ad.get("link").getAsString());
		o.addProperty("shareUrl", c.id == 0 ? "" : BASE + "case/" + c.id);
		o.addProperty("totalVotes", count("vote", c.id));
		o.addProperty("totalLikes", count("like", c.id));
		int n = 0, mine = 0;
		for (Comment m : comments)
			if (m.case_id == c.id) {
				n++;
				if (m.client_id == uid)
					mine = 1;
			}
		o.addProperty("totalComments", n);
		o.addProperty("donateAmount", donated(c.id));
		o.addProperty("likeChecked", marks.contains("like/" + c.id + "/" + uid) ? 1 : 0);
		o.addProperty("favoriteChecked", marks.contains("fav/" + c.id + "/" + uid) ? 1 : 0);
		o.addProperty("spamChecked", marks.contains("spam/" + c.id + "/" + uid) ? 1 : 0);
		o.addProperty("commentChecked", mine);
		return o;
	}

	static JsonElement text(String which, String lang) {
		JsonObject t = seed.getAsJsonObject(which);
		return t.has(lang) ? t.get(lang) : t.get("1");
	}

	static String arg(List<String> p, int i) {
		return i < p.size() ? p.get(i) : "";
	}

	static String str(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The fields of a url-encoded or multipart body; a file part becomes the URL of its stored copy. */
	static Map<String, String> form(String type, byte[] body) throws IOException {
		Map<String, String> f = new LinkedHashMap<String, String>();
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (!b.find())
				return f;
			byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = find(body, delim, 0);
			while (pos >= 0) {
				// The +2 skips the CRLF after the boundary, and the next-2 below drops the CRLF
				// that comes before the next delimiter.
				int start = pos + delim.length + 2;
				int next = find(body, delim, start);
				int head = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || head < 0 || head > next)
					break;
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
				Matcher n = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (n.find())
					f.put(n.group(1), fn.find() ? store(data, fn.group(1)) : new String(data, StandardCharsets.UTF_8));
				pos = next;
			}
		} else if (body.length > 0) {
			for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return f;
	}

	static String store(byte[] data, String filename) {
		int dot = filename.lastIndexOf('.');
		// Names come from the shared counter plus the lower-cased extension, so a third upload
		// named Pic.JPG is stored as 3.jpg.
		String name = (nextFile++) + (dot >= 0 ? filename.substring(dot).toLowerCase() : ".bin");
		files.put(name, data);
		return BASE + "files/" + name;
	}

	static int find(byte[] a, byte[] b, int from) {
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j])
				j++;
			if (j == b.length)
				return i;
		}
		return -1;
	}

	static String type(String path) {
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			return "image/jpeg";
		if (path.endsWith(".mp4"))
			return "video/mp4";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type);
	}

	static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The length -1 tells HttpServer that no body follows, which covers the empty 404 answers.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}
}
