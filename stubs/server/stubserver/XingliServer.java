/*
 * Stand-in for the server of com.velritor.xingli: a plain stand-in for the app's real server
 * (accounts, social graph, posts, astrology), which would outgrow all its callers. It answers every
 * endpoint the app calls, by path (the app's placeholder hosts all map onto this origin), with the
 * JSON shapes the app's parsers read (shared/notes/api.md). Everything is kept in memory and each
 * answer is computed from the request and from what was posted before; astrology values are plain
 * arithmetic on the birth data (Sky). No mail or SMS goes out: the code or link is printed on
 * System.out.
 *
 * Use: XingliServer.start(port) (0 = a free port) on 127.0.0.1, then run the app with
 * -Dxingli.server=<origin()>; or run main [port] (default 8765). The routes live in Accounts, Blogs
 * and Stars; this file holds the HTTP side, the sessions and the stored records.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class XingliServer {
	/** Answers one request: a JSONObject is sent as JSON, a String as plain text. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	record Route(boolean auth, Handler handler) {
	}

	record Stored(String type, byte[] data) {
	}

	/** An error answer: {"err":msg,"code":code,"msg":msg}. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final class Part {
		String filename, type;
		byte[] data;
	}

	static final class Req {
		String method, path, cookie;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, Part> files = new HashMap<>();
		User me;

		void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}

		/** The first value of k, or null. */
		String p(String k) {
			List<String> v = params.get(k);
			return v == null ? null : v.get(0);
		}

		/** The first value of k, or def when it is missing, empty or "null". */
		String p(String k, String def) {
			String v = p(k);
			return v == null || v.trim().isEmpty() || v.equals("null") ? def : v.trim();
		}

		/** Every value of k (a key may repeat, e.g. cat, topic, mobile). */
		List<String> ps(String k) {
			List<String> out = new ArrayList<>();
			for (String v : params.getOrDefault(k, List.of())) {
				for (String s : v.split("&")) {
					if (!s.trim().isEmpty()) {
						out.add(s.trim());
					}
				}
			}
			return out;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k, "").trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String need(String k, String code, String msg) {
			String v = p(k, null);
			if (v == null) {
				throw new Fail(code, msg);
			}
			return v;
		}
	}

	/** A user, or (owner set) a contact: birth data of someone who is not a user. */
	static final class User {
		final String id;
		String owner;
		boolean official;
		/** acc, pwd, email, mobile, gender, name, birth*, photo*, profile texts. */
		final Map<String, String> f = new LinkedHashMap<>();
		final Set<String> roles = new LinkedHashSet<>(), friends = new LinkedHashSet<>();
		/** vendor -> openid. */
		final Map<String, String> vendors = new LinkedHashMap<>();
		final Map<String, String> settings = new LinkedHashMap<>(Map.of("friend", "1", "message", "1", "blog", "1"));

		User(String id) {
			this.id = id;
		}

		String get(String k) {
			return f.get(k);
		}

		/** The official accounts and the stars (these have their own list) stay out of the people lists. */
		boolean unlisted() {
			return official || roles.contains("8");
		}
	}

	static final class Blog {
		String id, userid, prod, content, uptime, pending = "0";
		int type, anonymous;
		boolean available = true;
		final List<Comment> comments = new ArrayList<>();
		/** user id -> time. */
		final Map<String, String> likes = new LinkedHashMap<>();
		final JSONArray appendixes = new JSONArray();
	}

	static final class Comment {
		String id, blogid, userid, followid, content, uptime, anonymous;
	}

	static final class Msg {
		String id, sendid, recvid, prod = "1", cat, cmd = "", clueid = "", content = "", uptime;
		boolean read;
	}

	/** Something for uid to see in the board's inbox: cat 0 comment or reply, 1 mention, 2 like. */
	static final class Alert {
		String uid, blogid;
		int cat;
		boolean cleared;
	}

	static final boolean AUTH = true, OPEN = false;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Map<String, Route> routes = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>(), contacts = new LinkedHashMap<>();
	final Map<String, Blog> blogs = new LinkedHashMap<>();
	final Map<String, Msg> msgs = new LinkedHashMap<>();
	final List<Alert> alerts = new ArrayList<>();
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, Stored> files = new HashMap<>();
	final Random random = new Random();
	private int lastId = 100000;
	private HttpServer http;
	private ExecutorService pool;

	private XingliServer() {
		// The official accounts the app addresses by fixed id (ShareData VELRITOR_*).
		official("97", "星小研", "2014-04-08", "8");
		official("47710", "占星骰子", "2014-07-21");
		official("517277", "星历运营", "2014-10-30");
		official("593548", "意见反馈", "2015-01-12");
		// Stars (role 8) to follow from 所有小星; unlike 星小研, each takes a follow request at once (Accounts.send).
		account("8001", "林星河", "1986-03-21", "8");
		account("8002", "周一帆", "1993-08-30", "8");
		new Accounts(this);
		new Blogs(this);
		new Stars(this);
	}

	private void official(String id, String acc, String birthdt, String... roles) {
		account(id, acc, birthdt, roles).official = true;
	}

	private User account(String id, String acc, String birthdt, String... roles) {
		User u = new User(id);
		u.f.put("acc", acc);
		u.f.put("gender", "1");
		u.f.put("birthdt", birthdt);
		u.roles.addAll(Arrays.asList(roles));
		users.put(id, u);
		return u;
	}

	public static XingliServer start(int port) {
		XingliServer s = new XingliServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "xingli-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String origin() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		XingliServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Xingli stand-in server on " + s.origin() + " (run the app with -Dxingli.server="
				+ s.origin() + ")");
		Thread.currentThread().join();
	}

	void on(String path, boolean auth, Handler h) {
		routes.put(path, new Route(auth, h));
	}

	static void log(String line) {
		System.out.println("[xingli] " + line);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try {
			Req r = read(ex);
			synchronized (this) {
				answer(ex, r);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, Req r) throws IOException {
		Stored file = files.get(r.path);
		if (file != null && r.method.equals("GET")) {
			send(ex, 200, file.type(), file.data());
			return;
		}
		Route route = routes.get(r.path);
		if (route == null) {
			if (!r.method.equals("GET")) {
				log("no such endpoint: " + r.method + " " + r.path);
			}
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
			return;
		}
		String sid = cookie(ex.getRequestHeaders().get("Cookie"));
		r.me = sid == null || !sessions.containsKey(sid) ? null : users.get(sessions.get(sid));
		Object out;
		int status = 200;
		try {
			if (route.auth() && r.me == null) {
				throw new Fail("1001", "请登录");
			}
			out = route.handler().handle(r);
			if (out instanceof JSONObject j && !j.has("state")) {
				j.put("state", "OK");
			}
		} catch (Fail f) {
			out = error(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = error("1", "星座感应暂时失灵，稍后再试试吧");
		}
		if (r.cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.cookie + "; Path=/");
		}
		boolean text = out instanceof String;
		send(ex, status, text ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8",
				out.toString().getBytes(UTF_8));
	}

	private static JSONObject error(String code, String msg) {
		JSONObject j = new JSONObject();
		try {
			j.put("err", msg);
			j.put("msg", msg);
			if (code != null) {
				j.put("code", code);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static String cookie(List<String> headers) {
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					c = c.trim();
					if (c.startsWith("JSESSIONID=")) {
						return c.substring(11);
					}
				}
			}
		}
		return null;
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		r.path = ex.getRequestURI().getPath();
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(r, type, body);
		} else {
			form(r, new String(body, UTF_8));
		}
		return r;
	}

	/** application/x-www-form-urlencoded, UTF-8; a repeated key keeps all its values. */
	static void form(Req r, String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				r.add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

	/** multipart/form-data: file parts go to r.files by field name, the others to r.params. */
	static void multipart(Req r, String type, byte[] body) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = NAME.matcher(headers), filename = FILENAME.matcher(headers), pt = PART_TYPE.matcher(headers);
			if (name.find()) {
				if (filename.find()) {
					Part p = new Part();
					p.filename = filename.group(1);
					p.type = pt.find() ? pt.group(1).trim() : "application/octet-stream";
					p.data = data;
					r.files.put(name.group(1), p);
				} else {
					r.add(name.group(1), new String(data, UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- records and shared helpers ----

	String newId() {
		return String.valueOf(++lastId);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String today() {
		return now().substring(0, 10);
	}

	void signIn(Req r, User u) {
		r.cookie = UUID.randomUUID().toString().replace("-", "");
		sessions.put(r.cookie, u.id);
		r.me = u;
	}

	User byField(String k, String v) {
		for (User u : users.values()) {
			if (v != null && v.equalsIgnoreCase(u.get(k))) {
				return u;
			}
		}
		return null;
	}

	/** One of r.me's contacts, or a user, by id. */
	User person(Req r, String id) {
		User c = id == null ? null : contacts.get(id);
		if (c != null && c.owner.equals(r.me.id)) {
			return c;
		}
		if (id != null && users.containsKey(id)) {
			return users.get(id);
		}
		throw new Fail("1009", "联系人不存在");
	}

	/** Stores an uploaded file; it is served back by GET at the returned path. */
	String store(Part p) {
		String name = p.filename == null ? "" : p.filename.toLowerCase();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : p.type.contains("png") ? ".png" : ".jpg";
		String type = ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : ext.matches("\\.jpe?g") ? "image/jpeg" : p.type;
		String path = "/upload/" + newId() + ext;
		files.put(path, new Stored(type, p.data));
		return path;
	}

	Msg message(String from, String to, String cat, String cmd, String clueid, String content, boolean keep) {
		Msg m = new Msg();
		m.id = newId();
		m.sendid = from;
		m.recvid = to;
		m.cat = cat;
		m.cmd = cmd;
		m.clueid = clueid;
		m.content = content;
		m.uptime = now();
		if (keep) {
			msgs.put(m.id, m);
		}
		return m;
	}

	void alert(String uid, int cat, String blogid, User actor) {
		if (uid != null && !uid.equals(actor.id) && users.containsKey(uid)) {
			Alert a = new Alert();
			a.uid = uid;
			a.cat = cat;
			a.blogid = blogid;
			alerts.add(a);
		}
	}

	static String sha1(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static double[] chart(User u) {
		return Sky.of(u.f);
	}

	/** Longitude and latitude of a person: the birth place, or Beijing when none is set. */
	static double[] place(User u) {
		return new double[] {Sky.num(u.get("birthlg"), 116.4), Sky.num(u.get("birthla"), 39.9)};
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				j.put((String) kv[i], kv[i + 1]);
			}
		}
		return j;
	}

	static JSONArray a(Object... items) {
		JSONArray a = new JSONArray();
		for (Object x : items) {
			a.put(x);
		}
		return a;
	}

	/** The start/num window of a list (num defaults to def). */
	static <T> List<T> page(List<T> l, Req r, int def) {
		int start = Math.max(0, r.i("start", 0)), num = Math.max(0, r.i("num", def));
		return start >= l.size() ? List.of() : l.subList(start, Math.min(l.size(), start + num));
	}

	JSONObject userList(String key, List<User> l, Req r, int def) throws Exception {
		JSONArray arr = new JSONArray();
		for (User u : page(l, r, def)) {
			arr.put(userJson(u, r.me));
		}
		return o(key, arr, "total", l.size());
	}

	/** A user or contact as User.readFrom reads it, with its chart; relation "2" when a friend of viewer. */
	JSONObject userJson(User u, User viewer) throws Exception {
		JSONObject j = new JSONObject();
		j.put("id", u.id);
		for (Map.Entry<String, String> e : u.f.entrySet()) {
			if (!e.getKey().equals("pwd")) {
				j.put(e.getKey(), e.getValue());
			}
		}
		if (!j.has("gender")) {
			j.put("gender", "0");
		}
		if (!j.has("birthtz")) {
			j.put("birthtz", "8");
		}
		if (!j.has("marriage")) {
			j.put("marriage", "0");
		}
		if (u.owner != null) {
			j.put("userid", u.owner);
		}
		double[] p = chart(u), w = Sky.weights(p), at = place(u);
		int sun = Sky.sign(p[0]), moon = Sky.sign(p[1]);
		String[] t = Sky.constitle(p);
		j.put("cons", String.valueOf(sun));
		j.put("sun", Sky.CN[sun]);
		j.put("moon", Sky.CN[moon]);
		j.put("constitle", o("title", t[0], "desc", t[1], "casetitle", t[2], "casedesc", t[3]));
		j.put("constellation", constellation(p));
		j.put("conskeya", a((Object[]) Sky.KEYS[sun]));
		j.put("conskeyb", a((Object[]) Sky.KEYS[moon]));
		j.put("loc", o("userid", u.id, "elev", 0, "longi", at[0], "lati", at[1]));
		if (u.owner == null) {
			j.put("friends", String.valueOf(u.friends.size()));
			j.put("star", u.roles.contains("8"));
			j.put("expert", u.roles.contains("9"));
			JSONArray roles = new JSONArray(), vendors = new JSONArray();
			for (String role : u.roles) {
				roles.put(o("id", u.id + role, "userid", u.id, "role", role));
			}
			for (Map.Entry<String, String> v : u.vendors.entrySet()) {
				vendors.put(o("id", String.valueOf(vendors.length() + 1), "userid", u.id, "openid", v.getValue(), "vendor", v.getKey(),
						"token", ""));
			}
			j.put("roles", roles);
			j.put("vendors", vendors);
			if (viewer != null && viewer.friends.contains(u.id)) {
				j.put("relation", "2");
			}
		}
		return j;
	}

	/** The Constellation object (User.constellation, /jastro/cons.do) of a chart. */
	static JSONObject constellation(double[] p) throws Exception {
		String[] t = Sky.constitle(p);
		int sun = Sky.sign(p[0]), moon = Sky.sign(p[1]), venus = Sky.sign(p[3]), mars = Sky.sign(p[4]);
		double[] w = Sky.weights(p);
		return o("title", t[0], "desc", t[1], "casetitle", t[2], "casedesc", t[3], "sun", round(p[0]), "moon", round(p[1]),
				"weights", Sky.list(w), "pers", Sky.list(Sky.pers(w)), "comment", o(
						"ctm", o("title", "在他眼里", "desc", Sky.about(3, venus), "casetitle", "火星" + Sky.CN[mars],
								"casedesc", Sky.about(4, mars)),
						"ctf", o("title", "在她眼里", "desc", Sky.about(1, moon), "casetitle", "太阳" + Sky.CN[sun],
								"casedesc", Sky.TRAIT[sun]),
						"cka", a((Object[]) Sky.KEYS[sun]), "ckb", a((Object[]) Sky.KEYS[moon])));
	}

	static double round(double d) {
		return Math.round(d * 1000) / 1000.0;
	}

	JSONObject msgJson(Msg m, User viewer) throws Exception {
		User sender = users.get(m.sendid);
		return o("id", m.id, "sendid", m.sendid, "recvid", m.recvid, "prod", m.prod, "cat", m.cat, "cmd", m.cmd,
				"clueid", m.clueid, "content", m.content, "uptime", m.uptime, "seq", m.id, "read", m.read ? "1" : "0",
				"sender", sender == null ? null : userJson(sender, viewer));
	}
}
