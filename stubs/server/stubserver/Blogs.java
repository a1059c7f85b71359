/*
 * Part of the stand-in for the app's server (see XingliServer): blogs of every prod (2 board posts,
 * 3 question cards, 4 wishes, 5 dice records), comments, likes, the board's inbox (alerts) and the
 * circles. A circle's feed is the posts whose text carries its "#..._xy#" topic.
 */
package stubserver;

import static stubserver.XingliServer.AUTH;
import static stubserver.XingliServer.OPEN;
import static stubserver.XingliServer.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.XingliServer.Alert;
import stubserver.XingliServer.Blog;
import stubserver.XingliServer.Comment;
import stubserver.XingliServer.Fail;
import stubserver.XingliServer.Req;
import stubserver.XingliServer.User;

final class Blogs {
	/** id, name, desc, topic, anonymous. */
	private static final String[][] CIRCLES = {{"1", "星座配对", "聊聊你和TA的星座组合", "#peidui_xy#", "0"},
			{"2", "职场星语", "工作里的星座观察", "#zhichang_xy#", "0"}, {"3", "情感树洞", "匿名说出心里话", "#shudong_xy#", "1"},
			{"4", "星座吐槽", "每个星座都有被吐槽的地方", "#tucao_xy#", "0"}};
	private static final Pattern MENTION = Pattern.compile("@([^\\s@:：,，。!！?？]+)");

	private final XingliServer s;

	Blogs(XingliServer s) {
		this.s = s;
		s.on("/blog/add.do", AUTH, this::add);
		s.on("/blog/edit.do", AUTH, this::edit);
		s.on("/blog/list.do", OPEN, r -> list(r, b -> same(r.p("userid", null), b.userid)));
		s.on("/blog/listByTopic.do", OPEN, r -> list(r, b -> hasTopic(b, r.ps("topic"))));
		s.on("/blog/listFav.do", AUTH, r -> list(r, b -> b.userid.equals(r.me.id) || r.me.friends.contains(b.userid)));
		s.on("/blog/listByComment.do", AUTH, r -> list(r, b -> commented(b, r.me.id)));
		s.on("/blog/listByCommented.do", AUTH, r -> list(r, b -> b.userid.equals(r.me.id) && !b.comments.isEmpty()));
		s.on("/blog/listByLiked.do", AUTH, r -> list(r, b -> b.likes.containsKey(r.me.id)));
		s.on("/blog/info.do", OPEN, r -> o("blog", blogJson(blog(r.p("id")), r.me)));
		s.on("/blog/onoff.do", AUTH, r -> {
			mine(r, r.p("id")).available = !"0".equals(r.p("available", "1"));
			return o();
		});
		s.on("/blog/like.do", AUTH, this::like);
		s.on("/blog/listlikes.do", OPEN, this::likes);
		s.on("/blog/comment/add.do", AUTH, this::comment);
		s.on("/blog/comment/delete.do", AUTH, this::uncomment);
		s.on("/blog/alert/count.do", AUTH, this::alertCount);
		s.on("/blog/alert/clear.do", AUTH, this::alertClear);
		s.on("/blog/alert/list.do", AUTH, this::alertList);
		s.on("/user/circle/list.do", OPEN, this::circles);
	}

	private Object add(Req r) throws Exception {
		Blog b = new Blog();
		b.content = r.need("content", "1032", "参数不符");
		b.prod = r.need("prod", "1035", "产品号为空");
		b.id = s.newId();
		b.userid = r.me.id;
		b.type = r.i("type", b.prod.equals("2") ? 100 : 0);
		b.anonymous = "1".equals(r.p("anonymous", "0")) ? 1 : 0;
		b.pending = r.p("pending", "0");
		b.uptime = XingliServer.now();
		for (int i = 0; r.p("appendixes[" + i + "].apath", null) != null; i++) {
			String at = "appendixes[" + i + "].", path = r.p(at + "apath");
			b.appendixes.put(o("id", s.newId(), "blogid", b.id, "apath", path, "athumb", path, "atype", r.p(at + "atype", "image"),
					"aname", r.p(at + "aname", "")));
		}
		s.blogs.put(b.id, b);
		mentions(text(b.content), b.id, r.me);
		return o("id", b.id);
	}

	private Object edit(Req r) throws Exception {
		Blog b = mine(r, r.p("id"));
		b.content = r.p("content", b.content);
		b.pending = r.p("pending", b.pending);
		b.anonymous = r.p("anonymous") == null ? b.anonymous : "1".equals(r.p("anonymous")) ? 1 : 0;
		b.type = r.i("type", b.type);
		return o("id", b.id);
	}

	/** Visible blogs of prod (and type) that pass the filter, newest first, paged by start/num. */
	private Object list(Req r, Predicate<Blog> filter) throws Exception {
		String prod = r.p("prod", null), type = r.p("type", null);
		List<Blog> l = new ArrayList<>();
		for (Blog b : s.blogs.values()) {
			if (b.available && (prod == null || prod.equals(b.prod)) && typeMatches(b, type) && filter.test(b)) {
				l.add(b);
			}
		}
		Collections.reverse(l);
		return blogList(l, r);
	}

	private JSONObject blogList(List<Blog> l, Req r) throws Exception {
		JSONArray arr = new JSONArray();
		for (Blog b : XingliServer.page(l, r, 20)) {
			arr.put(blogJson(b, r.me));
		}
		return o("blogs", arr, "total", l.size());
	}

	/** Type 100 asks for ordinary posts (anything not pinned as 101/102); other types match exactly. */
	private static boolean typeMatches(Blog b, String type) {
		if (type == null) {
			return true;
		}
		if (type.equals("100")) {
			return b.type != 101 && b.type != 102;
		}
		return type.equals(String.valueOf(b.type));
	}

	private static boolean same(String want, String have) {
		return want == null || want.equals(have);
	}

	private static boolean hasTopic(Blog b, List<String> topics) {
		for (String t : topics) {
			if (b.content.contains(t)) {
				return true;
			}
		}
		return topics.isEmpty();
	}

	private static boolean commented(Blog b, String uid) {
		for (Comment c : b.comments) {
			if (c.userid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private Object like(Req r) throws Exception {
		Blog b = blog(r.p("blogid"));
		if (!b.likes.containsKey(r.me.id)) {
			b.likes.put(r.me.id, XingliServer.now());
			s.alert(b.userid, 2, b.id, r.me);
		}
		return o();
	}

	private Object likes(Req r) throws Exception {
		List<User> l = new ArrayList<>();
		for (String uid : blog(r.p("blogid")).likes.keySet()) {
			l.add(s.users.get(uid));
		}
		return s.userList("users", l, r, 1000);
	}

	/** followid "0" comments the post, another id replies to that user; both the owner and that user get an alert. */
	private Object comment(Req r) throws Exception {
		Blog b = blog(r.p("blogid"));
		Comment c = new Comment();
		c.id = s.newId();
		c.blogid = b.id;
		c.userid = r.me.id;
		c.content = r.need("content", "1032", "参数不符");
		c.followid = r.p("followid", "0");
		c.anonymous = r.p("anonymous", String.valueOf(b.anonymous));
		c.uptime = XingliServer.now();
		b.comments.add(c);
		s.alert(b.userid, 0, b.id, r.me);
		if (!c.followid.equals("0") && !c.followid.equals(b.userid)) {
			s.alert(c.followid, 0, b.id, r.me);
		}
		mentions(c.content, b.id, r.me);
		return o("id", c.id);
	}

	private Object uncomment(Req r) throws Exception {
		String id = r.need("id", "1032", "参数不符");
		for (Blog b : s.blogs.values()) {
			for (Comment c : b.comments) {
				if (c.id.equals(id)) {
					if (!c.userid.equals(r.me.id) && !b.userid.equals(r.me.id)) {
						throw new Fail("1002", "无权限");
					}
					b.comments.remove(c);
					return o();
				}
			}
		}
		throw new Fail("1032", "参数不符");
	}

	private Object alertCount(Req r) throws Exception {
		int[] n = new int[3];
		for (Alert a : s.alerts) {
			if (a.uid.equals(r.me.id) && !a.cleared) {
				n[a.cat]++;
			}
		}
		// Only the cats with something unread: the app takes any listed cat 0/1 as news (banner, dot).
		JSONArray counts = new JSONArray();
		for (int cat = 0; cat < 3; cat++) {
			if (n[cat] > 0) {
				counts.put(o("cat", cat, "count", n[cat]));
			}
		}
		return o("counts", counts);
	}

	private Object alertClear(Req r) throws Exception {
		int cat = r.i("cat", -1);
		for (Alert a : s.alerts) {
			if (a.uid.equals(r.me.id) && (cat < 0 || a.cat == cat)) {
				a.cleared = true;
			}
		}
		return o();
	}

	/** The posts behind my alerts of a cat (0 comments and replies, 1 mentions, 2 likes), newest first. */
	private Object alertList(Req r) throws Exception {
		int cat = r.i("cat", 0);
		Set<Blog> seen = new LinkedHashSet<>();
		for (int i = s.alerts.size() - 1; i >= 0; i--) {
			Alert a = s.alerts.get(i);
			Blog b = s.blogs.get(a.blogid);
			if (a.uid.equals(r.me.id) && a.cat == cat && b != null && b.available) {
				seen.add(b);
			}
		}
		return blogList(new ArrayList<>(seen), r);
	}

	/** The circles; a circle's weights are the mean sign weights of the authors posting in it. */
	private Object circles(Req r) throws Exception {
		JSONArray arr = new JSONArray();
		for (String[] c : CIRCLES) {
			double[] w = new double[12];
			int n = 0;
			for (Blog b : s.blogs.values()) {
				if (b.available && b.content.contains(c[3])) {
					double[] bw = Sky.weights(XingliServer.chart(s.users.get(b.userid)));
					for (int i = 0; i < 12; i++) {
						w[i] += bw[i];
					}
					n++;
				}
			}
			for (int i = 0; i < 12; i++) {
				w[i] /= Math.max(1, n);
			}
			String img = "/img/circle/" + c[0] + ".png";
			arr.put(o("id", c[0], "name", c[1], "desc", c[2], "topic", c[3], "anonymous", Integer.parseInt(c[4]),
					"photo", img, "thumb", img, "largephoto", img, "weights", Sky.list(w), "count", n));
		}
		return o("circles", arr);
	}

	// ---- helpers ----

	private Blog blog(String id) {
		Blog b = id == null ? null : s.blogs.get(id);
		if (b == null || !b.available) {
			throw new Fail("1032", "参数不符");
		}
		return b;
	}

	private Blog mine(Req r, String id) {
		Blog b = id == null ? null : s.blogs.get(id);
		if (b == null) {
			throw new Fail("1032", "参数不符");
		}
		if (!b.userid.equals(r.me.id)) {
			throw new Fail("1002", "无权限");
		}
		return b;
	}

	/** The text of a post: content is JSON like {"content":"...","device":"..."} or plain text. */
	private static String text(String content) {
		try {
			return new JSONObject(content).optString("content", content);
		} catch (Exception e) {
			return content;
		}
	}

	private void mentions(String text, String blogid, User actor) {
		Matcher m = MENTION.matcher(text);
		while (m.find()) {
			User u = s.byField("acc", m.group(1));
			if (u != null) {
				s.alert(u.id, 1, blogid, actor);
			}
		}
	}

	JSONObject blogJson(Blog b, User viewer) throws Exception {
		JSONArray comments = new JSONArray(), likes = new JSONArray();
		for (Comment c : b.comments) {
			User follow = c.followid.equals("0") ? null : s.users.get(c.followid);
			comments.put(o("id", c.id, "userid", c.userid, "uptime", c.uptime, "followid", c.followid, "blogid", c.blogid,
					"content", c.content, "anonymous", c.anonymous, "user", s.userJson(s.users.get(c.userid), viewer),
					"follow", follow == null ? null : s.userJson(follow, viewer)));
		}
		for (String uid : b.likes.keySet()) {
			likes.put(o("userid", uid, "uptime", b.likes.get(uid), "user", s.userJson(s.users.get(uid), viewer)));
		}
		return o("id", b.id, "userid", b.userid, "prod", b.prod, "uptime", b.uptime, "content", b.content, "type", b.type,
				"anonymous", b.anonymous, "pending", b.pending, "likescount", b.likes.size(), "commentscount", b.comments.size(),
				"liked", viewer != null && b.likes.containsKey(viewer.id) ? "1" : "0", "user", s.userJson(s.users.get(b.userid), viewer),
				"comments", comments, "likes", likes, "appendixes", b.appendixes);
	}
}
