/*
 * Part of the stand-in for the app's server (see XingliServer): fortunes, daily questions and
 * answers, two-person readings and scores, the astro chart, dice comments, constellation titles,
 * the feature switches and settings, and the shop. Every item is a Daily/TipsData-shaped object:
 * {id, cat, title, content, result, tips:[{title, content, min}]}, computed by Sky from the
 * signed-in user's chart (and the other person's), the date asked and the request.
 */
package stubserver;

import static stubserver.XingliServer.AUTH;
import static stubserver.XingliServer.OPEN;
import static stubserver.XingliServer.a;
import static stubserver.XingliServer.o;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.XingliServer.Fail;
import stubserver.XingliServer.Req;
import stubserver.XingliServer.User;

final class Stars {
	/** The feature switches the app looks up (LogicCorres.searchOnOff); all on. */
	private static final String[] MODULES = {"TimeFortune", "TimeAlmanac", "WeekFortune", "MonthFortune", "YearFortune",
			"LuckyThings", "Wish", "dice", "astrologer", "heartbeat", "Similarity", "CalContact", "StarSpeech",
			"StarSpeechCircle", "FriendCircle"};
	/** The daily questions of /survey/.../singleoriented/get.do; ids 501.. */
	private static final String[] QUESTIONS = {"你会为了喜欢的人改变自己的习惯吗？", "你常常在深夜想很多事情吗？", "比起热闹的聚会，你更喜欢一个人待着吗？",
			"你会记得朋友随口说过的小事吗？", "遇到分歧时，你会先让步吗？", "你相信第一眼的感觉吗？", "做决定前你会列出利弊吗？",
			"你会偷偷关注前任的动态吗？", "你更愿意把钱花在旅行上吗？", "压力大的时候你会大吃一顿吗？", "你会把秘密告诉最好的朋友吗？",
			"你觉得自己比看起来更敏感吗？"};
	/** The places of the three largest signs in the composition analysis (cat 2). */
	private static final String[] RANKS = {"这是你身上最多的星座成分。", "它是你的第二种底色。", "它给你添了第三种颜色。"};
	private static final String[] SECTIONS = {"整体运势", "爱情运势", "事业运势", "财富运势", "健康提醒"};
	private static final String[] HOUSE = {"自我", "财富", "沟通", "家庭", "恋爱", "工作", "伴侣", "转变", "远行", "事业", "朋友", "内心"};
	private static final String[] DICE_CAT = {"这件事", "感情上", "事业上", "财务上"};
	private static final String IMG = "https://api.starapp.example/img/";
	private static final Pattern ZONE = Pattern.compile("([+-])(\\d{1,2})(?::?(\\d{2}))?");

	private final XingliServer s;
	/** user id -> question id -> answer. */
	private final Map<String, Map<String, String>> answers = new HashMap<>();
	/** user id -> question ids already handed out. */
	private final Map<String, Set<String>> asked = new HashMap<>();
	private final List<JSONObject> orders = new ArrayList<>();

	Stars(XingliServer s) {
		this.s = s;
		String q = "/survey/predictable/";
		s.on(q + "owner/singleoriented/list.do", AUTH, this::single);
		s.on(q + "owner/singleoriented/get.do", AUTH, this::question);
		s.on(q + "owner/singleoriented/answer.do", AUTH, this::answer);
		s.on(q + "owner/singleoriented/getsameanswer.do", AUTH, this::sameAnswer);
		s.on(q + "owner/singlecurrentoriented/list.do", AUTH, this::current);
		s.on(q + "contact/singleoriented/list.do", AUTH, this::contactReading);
		s.on(q + "owner/user/doubleoriented/list.do", AUTH, r -> o("questions", pair(r, r.me, user(r.p("uid")), false)));
		s.on(q + "owner/contact/doubleoriented/list.do", AUTH, r -> o("questions", pair(r, r.me, s.person(r, r.p("cid")), true)));
		s.on("/jastro/astro.do", OPEN, this::astro);
		s.on("/jastro/cons.do", OPEN, r -> XingliServer.constellation(chartOf(r, 0)));
		s.on("/jastro/constitle/get.do", OPEN, this::constitle);
		s.on("/jastro/interesting/u.do", AUTH, this::interesting);
		s.on("/jastro/hearttitle/get.do", OPEN, this::heartTitle);
		s.on("/jastro/heartfeeling/get.do", OPEN, this::heartFeeling);
		s.on("/jastro/heartrelation/get.do", OPEN, this::heartRelation);
		s.on("/jastro/dicecmt/list.do", OPEN, this::dice);
		s.on("/xingli/forecast/get.do", OPEN, this::forecast);
		s.on("/xingli/forecast/mod.do", OPEN, r -> {
			String date = r.p("date", XingliServer.today());
			return o("date", date, "content", Sky.pick(Sky.GENERAL, date, "mod").replace("{s}", "每个星座") + Sky.pick(Sky.ADVICE, date));
		});
		s.on("/conf/onoff/get.do", OPEN, this::onoff);
		s.on("/conf/setting/list.do", OPEN, this::settingList);
		s.on("/conf/url/get.do", OPEN, r -> o("id", r.p("id", "0"), "url", "http://www.starapp.example/app/page/" + r.p("id", "0")));
		s.on("/shop/commodity/list.do", OPEN, r -> o("commodities", a(commodity("1"), commodity("2"))));
		s.on("/shop/order/create.do", AUTH, this::order);
	}

	private User user(String id) {
		User u = id == null ? null : s.users.get(id);
		if (u == null) {
			throw new Fail("1045", "用户不存在");
		}
		return u;
	}

	// ---- items ----

	static JSONObject tip(String title, Object content, Object min) throws Exception {
		return o("title", title, "content", String.valueOf(content), "min", String.valueOf(min));
	}

	/** A Daily item; level and order come as tips too (the app reads them from tips). */
	static JSONObject item(String id, int cat, String title, String content, int level, JSONArray tips) throws Exception {
		tips.put(tip("level", level, level));
		tips.put(tip("order", level, level));
		return o("id", id, "cat", cat, "title", title, "content", content, "ans", 0, "tips", tips);
	}

	private static String fill(String text, int sign) {
		return text.replace("{s}", Sky.CN[sign]);
	}

	private static int sunOf(User u) {
		return Sky.sign(XingliServer.chart(u)[0]);
	}

	// ---- /survey/predictable/owner/singlecurrentoriented/list.do ----

	/** cat 1 sentences and lucky things of the hour of curtm, 2 scores, 0 almanac, 3/4/5 week/month/year, for curdt. */
	private Object current(Req r) throws Exception {
		int sign = sunOf(r.me);
		String date = r.p("curdt", XingliServer.today());
		String time = r.p("curtm", null);
		int hour = time == null ? LocalTime.now().getHour() : Math.floorMod((int) Sky.num(time.split(":")[0], 0), 24);
		JSONArray out = new JSONArray();
		List<String> cats = r.ps("cat");
		for (String cat : cats.isEmpty() ? List.of("1") : cats) {
			switch (cat) {
				case "0" -> out.put(almanac(sign, date));
				case "1" -> out.put(daily(sign, date, hour));
				case "2" -> scores(sign, date, out);
				case "3", "4", "5" -> out.put(period(sign, Integer.parseInt(cat)));
				default -> out.put(item("90" + cat, Sky.h(cat) % 10, "运势", fill(Sky.pick(Sky.GENERAL, sign, date, cat), sign), 1,
						new JSONArray()));
			}
		}
		return o("questions", out);
	}

	/**
	 * sentence_10..50 (two candidates each), cons_logo and the lucky things of a sign at an hour of a
	 * date: each pick of the day moves on by the hour, so no two hours of a day read the same.
	 */
	private static JSONObject daily(int sign, String date, int hour) throws Exception {
		String[][] banks = {Sky.GENERAL, Sky.LOVE, Sky.WORK, Sky.MONEY, Sky.ADVICE};
		JSONArray tips = new JSONArray();
		for (int k = 0; k < banks.length; k++) {
			for (int j = 0; j < 2; j++) {
				tips.put(tip("sentence_" + (k + 1) * 10, fill(at(banks[k], hour, sign, date, k, j), sign), 50));
			}
		}
		tips.put(tip("cons_logo", IMG + "cons/" + Sky.EN[sign] + ".png", 10));
		tips.put(tip("lucky_object", at(Sky.OBJECTS, hour, sign, date, "object"), 10));
		tips.put(tip("lucky_number", (Sky.h(sign, date, "number") % 10 + hour) % 10, 10));
		tips.put(tip("lucky_color", at(Sky.COLORS, hour, sign, date, "color"), 10));
		tips.put(tip("lucky_direction", at(Sky.DIRECTIONS, hour, sign, date, "direction"), 10));
		return item("1" + sign, 1, "forecast", Sky.CN[sign] + " " + date, 1, tips);
	}

	/** The entry of bank that seed picks, moved on by shift. */
	private static String at(String[] bank, int shift, Object... seed) {
		return bank[(Sky.h(seed) % bank.length + shift) % bank.length];
	}

	/** ptlove/ptcareer/ptwealth: result is the 1..10 score of the sign on the date. */
	private static void scores(int sign, String date, JSONArray out) throws Exception {
		String[] what = {"ptlove", "ptcareer", "ptwealth"};
		for (int i = 0; i < what.length; i++) {
			int score = Sky.score(sign, date, what[i]);
			JSONObject it = item("2" + i, 2, what[i], Sky.CN[sign] + date + what[i] + "=" + score, score, new JSONArray());
			it.put("result", String.valueOf(score));
			out.put(it);
		}
	}

	/** Two suitable and two unsuitable activities for the sign on the date. */
	private static JSONObject almanac(int sign, String date) throws Exception {
		int n = Sky.ACTIVITIES.length, first = Sky.h(sign, date, "yi") % n, step = 1 + Sky.h(sign, date, "step") % ((n - 1) / 3);
		JSONArray tips = new JSONArray();
		for (int k = 0; k < 4; k++) {
			tips.put(tip(k < 2 ? "suitable" : "unsuitable", Sky.ACTIVITIES[(first + k * step) % n], 10));
		}
		return item("3" + sign, 0, "almanac", date, 1, tips);
	}

	/** The week (3), month (4) or year (5) reading of the sign: item_0/20/40/60/80 titles, 3 lines each. */
	private static JSONObject period(int sign, int cat) throws Exception {
		LocalDate d = LocalDate.now();
		String key = cat == 3 ? d.getYear() + "W" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) : cat == 4 ? d.toString().substring(0, 7)
				: String.valueOf(d.getYear());
		String[][] banks = {Sky.GENERAL, Sky.LOVE, Sky.WORK, Sky.MONEY, Sky.ADVICE};
		JSONArray tips = new JSONArray();
		for (int k = 0; k < 5; k++) {
			tips.put(tip("item_" + k * 20, SECTIONS[k], 10));
			for (int j = 1; j <= 3; j++) {
				tips.put(tip("item_" + (k * 20 + j), fill(Sky.pick(banks[k], sign, key, k, j), sign), 10));
			}
		}
		return item(cat + "0" + sign, cat, new String[] {"本周", "本月", "今年"}[cat - 3] + Sky.CN[sign] + "运势", key, 1, tips);
	}

	// ---- /survey/predictable/owner/singleoriented/list.do ----

	private Object single(Req r) throws Exception {
		User me = r.me;
		int sign = sunOf(me);
		String date = XingliServer.today();
		JSONArray out = new JSONArray();
		for (String cat : r.ps("cat")) {
			switch (cat) {
				case "0" -> {
					for (int i = 0; i < QUESTIONS.length; i++) {
						out.put(question(i));
					}
				}
				case "2" -> composition(me, out);
				case "3" -> {
					String day = r.p("start", date).substring(0, Math.min(10, r.p("start", date).length()));
					out.put(daily(sign, day, 0));
					scores(sign, day, out);
				}
				case "4" -> {
					for (int i = 0; i < 2; i++) {
						out.put(item("4" + i, 4, Sky.CN[sign] + "专属推荐", fill(Sky.pick(Sky.GENERAL, sign, date, "banner", i), sign),
								2 - i, a(tip("logo", IMG + "banner/" + i + ".png", 10), tip("link", "http://www.starapp.example/app/xingli", 10))));
					}
				}
				case "5" -> keywords(me, date, out);
				case "6" -> {
					JSONObject al = almanac(sign, date);
					JSONArray tips = al.getJSONArray("tips");
					for (int i = 0; i < 4; i++) {
						JSONObject t = tips.getJSONObject(i);
						out.put(item("6" + i, 6, t.getString("title").equals("suitable") ? "宜" : "忌",
								(i < 2 ? "宜：" : "忌：") + t.getString("content"), 4 - i, a(tip("type", i, 10))));
					}
				}
				case "7" -> out.put(wish(sign));
				case "8" -> {
					for (int i = 0; i < 2; i++) {
						out.put(item("8" + i, 8, new String[] {"星座小测验", "今日星座话题"}[i], fill(Sky.pick(Sky.GENERAL, sign, date, "ad", i), sign),
								2 - i, a(tip("logo", IMG + "ad/" + i + ".png", 10), tip("Android_link", "http://www.starapp.example/app/share", 10))));
					}
				}
				case "9" -> out.put(item("9" + sign, 9, Sky.CN[sign], fill(Sky.pick(Sky.GENERAL, sign, date, "one"), sign), 1, new JSONArray()));
				default -> out.put(item("0" + cat, 0, Sky.CN[sign], fill(Sky.pick(Sky.GENERAL, sign, date, cat), sign), 1, new JSONArray()));
			}
		}
		return o("questions", out);
	}

	/**
	 * The analysis of my sign composition: the three signs of the largest weights in my chart, largest
	 * first, each with its share, the chart points in it and what it gives.
	 */
	private static void composition(User me, JSONArray out) throws Exception {
		double[] p = XingliServer.chart(me), w = Sky.weights(p), pers = Sky.pers(w);
		List<Integer> signs = new ArrayList<>();
		for (int sign = 0; sign < 12; sign++) {
			signs.add(sign);
		}
		signs.sort(Comparator.comparingDouble(sign -> -w[sign]));
		for (int i = 0; i < RANKS.length && w[signs.get(i)] > 0; i++) {
			int sign = signs.get(i);
			List<String> points = new ArrayList<>();
			for (int k = 0; k < p.length; k++) {
				if (Sky.sign(p[k]) == sign) {
					points.add(Sky.POINT_CN[k]);
				}
			}
			out.put(item("2" + i, 2, Sky.CN[sign] + "成分 " + pers[sign] + "%", "你的" + String.join("、", points) + "落在" + Sky.CN[sign]
					+ "，" + RANKS[i] + Sky.TRAIT[sign] + String.join("、", Sky.KEYS[sign]) + "，都是" + Sky.CN[sign] + "留在你身上的印记。", 3 - i,
					new JSONArray()));
		}
	}

	/**
	 * Keywords of the signs in my chart, one a sign (the guide screen has 12 places); which one and
	 * its level from the sign's weight and the day.
	 */
	private static void keywords(User me, String date, JSONArray out) throws Exception {
		double[] w = Sky.weights(XingliServer.chart(me));
		for (int sign = 0; sign < 12; sign++) {
			if (w[sign] > 0) {
				int k = Sky.h(sign, date, "key") % 3;
				int level = (int) Math.round(w[sign] / 10) + Sky.h(sign, k, date) % 3;
				out.put(item("5" + sign + k, 5, Sky.KEYS[sign][k], Sky.CN[sign] + "带给你的" + Sky.KEYS[sign][k], level, new JSONArray()));
			}
		}
	}

	/** The next wish window of the sign (two hours, starting at an hour picked from sign and day). */
	private static JSONObject wish(int sign) throws Exception {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime start = now.toLocalDate().atTime(8 + Sky.h(sign, now.toLocalDate(), "wish") % 12, 0);
		if (now.isAfter(start.plusHours(2))) {
			LocalDate next = now.toLocalDate().plusDays(1);
			start = next.atTime(8 + Sky.h(sign, next, "wish") % 12, 0);
		}
		String action = "1. 找一个安静的地方\n2. 面向" + Sky.pick(Sky.DIRECTIONS, sign, start, "dir") + "写下愿望\n3. 默念三遍，然后把它交给星星";
		return item("7" + sign, 7, Sky.CN[sign] + "许愿时刻", Sky.CN[sign] + "的愿望时间到了，" + Sky.KEYS[sign][0] + "的你想许什么愿？", 1,
				a(tip("start_time", start.format(XingliServer.TIME), 10), tip("end_time", start.plusHours(2).format(XingliServer.TIME), 10),
						tip("action", action, 10)));
	}

	// ---- daily questions ----

	private static JSONObject question(int i) throws Exception {
		return o("id", String.valueOf(501 + i), "cat", 0, "title", "星座懂你", "content", QUESTIONS[i], "ans", 0, "tips", new JSONArray());
	}

	/** One question I have not been given yet (after all of them: the one of the day). */
	private Object question(Req r) throws Exception {
		Set<String> given = asked.computeIfAbsent(r.me.id, k -> new LinkedHashSet<>());
		int start = Sky.h(r.me.id, XingliServer.today()) % QUESTIONS.length, pick = start;
		for (int k = 0; k < QUESTIONS.length; k++) {
			int i = (start + k) % QUESTIONS.length;
			if (!given.contains(String.valueOf(501 + i))) {
				pick = i;
				break;
			}
		}
		given.add(String.valueOf(501 + pick));
		return o("questions", a(question(pick)));
	}

	private Object answer(Req r) throws Exception {
		String qid = r.need("qid", "1032", "参数不符");
		int i = Integer.parseInt(qid.matches("\\d+") ? qid : "0") - 501;
		if (i < 0 || i >= QUESTIONS.length) {
			throw new Fail("1032", "参数不符");
		}
		answers.computeIfAbsent(r.me.id, k -> new HashMap<>()).put(qid, r.p("ans", "1"));
		return o();
	}

	/** Users who gave my answer to the question, best match first. */
	private Object sameAnswer(Req r) throws Exception {
		String qid = r.need("qid", "1032", "参数不符");
		String mine = answers.getOrDefault(r.me.id, Map.of()).getOrDefault(qid, "1");
		double[] me = XingliServer.chart(r.me);
		List<User> l = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> e : answers.entrySet()) {
			if (!e.getKey().equals(r.me.id) && mine.equals(e.getValue().get(qid))) {
				l.add(s.users.get(e.getKey()));
			}
		}
		l.sort(Comparator.comparingDouble(u -> -Sky.match(me, XingliServer.chart(u), r.me.id, u.id)));
		return s.userList("users", l, r, 20);
	}

	// ---- readings about a person, and of two people ----

	/** cat 10: what the stars say of one person ($$user0$$ 你/他/她, $$user1$$ me, $$user2$$ them). */
	private Object contactReading(Req r) throws Exception {
		User p = s.person(r, r.p("cid"));
		double[] c = XingliServer.chart(p);
		JSONArray out = new JSONArray();
		int[] points = {0, 1, 10};
		for (int i = 0; i < points.length; i++) {
			int sign = Sky.sign(c[points[i]]);
			out.put(item("10" + i, r.i("cat", 10), "$$user2$$的" + Sky.POINT_CN[points[i]] + Sky.CN[sign],
					"$$user0$$" + Sky.TRAIT[sign].substring(1) + "在$$user1$$看来，" + Sky.KEYS[sign][0] + "是$$user2$$最明显的特点。", 3 - i,
					new JSONArray()));
		}
		return o("questions", out);
	}

	/**
	 * Two-person items (TipsData): every item has result = the match score of a and b for the cat;
	 * tips summary/content ("title\nbody"), sentence_10/20/30 and result, each with a numeric min.
	 */
	private static JSONArray pair(Req r, User a, User b, boolean placeholders) throws Exception {
		String cat = r.p("cat", "0");
		double[] pa = XingliServer.chart(a), pb = XingliServer.chart(b);
		double score = Sky.match(pa, pb, a.id, b.id, cat);
		int d = Sky.dist(pa[0], pb[0]), dm = Sky.dist(pa[1], pb[1]);
		String you = placeholders ? "$$user1$$" : "你", them = placeholders ? "$$user2$$" : (b.get("acc") != null ? b.get("acc") : "TA");
		String seed = a.id + "/" + b.id + "/" + cat;
		String together = you + "和" + them + "的月亮" + Sky.RELATION[dm] + "，" + Sky.RELATION_DESC[dm];
		String advice = Sky.pick(Sky.ADVICE, seed);
		JSONArray out = new JSONArray();
		out.put(pairItem(cat, 0, Sky.RELATION[d], Sky.RELATION_DESC[d], score, 3, a(tip("summary", "缘分指数 " + score + "\n"
				+ Sky.RELATION_DESC[d], 30), tip("result", score, 30))));
		out.put(pairItem(cat, 1, "相处之道", together, score, 2, a(tip("content", "相处之道\n" + together, 20), tip("sentence_10",
				Sky.CN[Sky.sign(pa[0])] + "的" + you + "和" + Sky.CN[Sky.sign(pb[0])] + "的" + them + "，" + Sky.RELATION_DESC[d], 20))));
		out.put(pairItem(cat, 2, "小提醒", advice, score, 1, a(tip("content", "小提醒\n" + advice, 10),
				tip("sentence_20", Sky.pick(Sky.LOVE, seed, 20), 10), tip("sentence_30", Sky.pick(Sky.WORK, seed, 30), 10))));
		return out;
	}

	private static JSONObject pairItem(String cat, int i, String title, String content, double score, int level, JSONArray tips)
			throws Exception {
		tips.put(tip("level", level, level));
		return o("id", cat + "0" + i, "cat", (int) Sky.num(cat, 0), "title", title, "content", content, "result", String.valueOf(score),
				"tips", tips);
	}

	// ---- jastro and xingli ----

	/** The chart of date ("yyyy-MM-dd HH:mm[:ss]"), timezone ("GMT+08:00"), longitude, latitude, plus some days. */
	private static double[] chartOf(Req r, int plusDays) {
		String[] dt = r.need("date", "1032", "参数不符").split("\\s+");
		double tz = 8;
		Matcher m = ZONE.matcher(r.p("timezone", "GMT+08:00"));
		if (m.find()) {
			tz = (m.group(1).equals("-") ? -1 : 1) * (Integer.parseInt(m.group(2)) + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3)) / 60.0));
		}
		return Sky.positions(Sky.days(dt[0], dt.length > 1 ? dt[1] : "12:00", tz) + plusDays, Sky.num(r.p("longitude"), 116.4),
				Sky.num(r.p("latitude"), 39.9));
	}

	/** Astro: houses (equal, from the ascendant), objects, aspects and comment.pcs, at the top level. */
	private Object astro(Req r) throws Exception {
		double[] p = chartOf(r, 0), later = chartOf(r, 1);
		double[] cusp = new double[12];
		String[] houses = new String[12];
		for (int i = 0; i < 12; i++) {
			cusp[i] = Sky.norm(p[10] + 30 * i);
			houses[i] = Sky.EN[Sky.sign(cusp[i])];
		}
		JSONArray objects = new JSONArray(), aspects = new JSONArray(), pcs = new JSONArray();
		for (int i = 0; i < 12; i++) {
			double speed = i < 10 ? ((later[i] - p[i] + 540) % 360) - 180 : 0;
			objects.put(o("id", String.valueOf(i), "name", Sky.POINT[i], "position", Sky.EN[Sky.sign(p[i])], "speed",
					String.valueOf(XingliServer.round(speed)), "prograde", String.valueOf(speed >= 0), "longitude",
					String.valueOf(XingliServer.round(p[i]))));
			if (i < 7 || i == 10) {
				pcs.put(o("cons", Sky.CN[Sky.sign(p[i])], "planet", Sky.POINT_CN[i], "title", Sky.POINT_CN[i] + "落在" + Sky.CN[Sky.sign(p[i])],
						"desc", Sky.about(i, Sky.sign(p[i]))));
			}
		}
		int[] angle = {0, 60, 90, 120, 180};
		String[] name = {"Conjunction", "Sextile", "Square", "Trine", "Opposition"}, influence = {"中性", "和谐", "紧张", "和谐", "紧张"};
		for (int i = 0; i < 10; i++) {
			for (int j = i + 1; j < 10; j++) {
				double d = Math.abs(((p[i] - p[j]) % 360 + 540) % 360 - 180);
				for (int k = 0; k < angle.length; k++) {
					if (Math.abs(d - angle[k]) <= 6) {
						aspects.put(o("name", name[k], "angle", String.valueOf(angle[k]), "influence", influence[k], "orb",
								String.valueOf(XingliServer.round(Math.abs(d - angle[k]))), "planetA", Sky.POINT[i], "planetB", Sky.POINT[j]));
					}
				}
			}
		}
		JSONArray ext = a(point("12", "Descendant", p[10] + 180), point("13", "IC", p[11] + 180));
		return o("houses", "[" + String.join(",", houses) + "]", "houseLongitudes", Sky.list(cusp), "objects", objects,
				"extObjects", ext, "aspects", aspects, "comment", o("pcs", pcs));
	}

	private static JSONObject point(String id, String name, double lon) throws Exception {
		return o("id", id, "name", name, "position", Sky.EN[Sky.sign(lon)], "speed", "0", "prograde", "true", "longitude",
				String.valueOf(XingliServer.round(Sky.norm(lon))));
	}

	private Object constitle(Req r) throws Exception {
		int sun = Math.max(0, Sky.parseSign(r.p("cons1"))), moon = Sky.parseSign(r.p("cons2"));
		moon = moon < 0 ? sun : moon;
		String who = "1".equals(r.p("gender")) ? "他" : "她";
		return o("constitle", o("title", Sky.ELEMENT_ADJ[moon % 4] + Sky.ROLE[sun], "desc", who + "是" + Sky.CN[sun] + "：" + Sky.TRAIT[sun],
				"casetitle", "月亮" + Sky.CN[moon], "casedesc", who + "的内心" + Sky.KEYS[moon][0] + "又" + Sky.KEYS[moon][1] + "。"));
	}

	/** Beckoning: per planet the aspect class (0 conj. 1 sextile 2 square 3 trine 4 opposition 5 none) of my chart to theirs. */
	private Object interesting(Req r) throws Exception {
		User other = user(r.p("uid"));
		double[] a = XingliServer.chart(r.me), b = XingliServer.chart(other);
		JSONArray interesting = new JSONArray();
		for (int i = 0; i < 10; i++) {
			interesting.put(new int[] {0, 5, 1, 2, 3, 5, 4}[Sky.dist(a[i], b[i])]);
		}
		int d = Sky.dist(a[0], b[0]);
		JSONObject feeling = feeling(Sky.h(r.me.id, other.id) % 7);
		JSONArray aspects = new JSONArray();
		int[][] pairs = {{0, 1}, {3, 4}, {1, 0}, {4, 3}};
		for (int[] pq : pairs) {
			int k = Sky.dist(a[pq[0]], b[pq[1]]);
			aspects.put(o("con", String.valueOf(k), "title", Sky.POINT_CN[pq[0]] + "与" + Sky.POINT_CN[pq[1]] + "：" + Sky.RELATION[k],
					"sex", r.me.get("gender"), "planet1", Sky.POINT[pq[0]], "planet2", Sky.POINT[pq[1]], "opp", k == 6 ? "1" : "0",
					"squ", k == 3 ? "1" : "0", "tri", k == 4 ? "1" : "0"));
		}
		return o("interesting", interesting, "comment", o("hf", feeling, "hr", o("title", Sky.RELATION[d], "desc", Sky.RELATION_DESC[d]),
				"ht", titles(Sky.sign(a[0]), Sky.sign(b[0])), "aspects", aspects));
	}

	private static JSONObject titles(int c1, int c2) throws Exception {
		String rel = Sky.RELATION[Sky.dist(c1 * 30.0, c2 * 30.0)];
		return o("titlemm", Sky.CN[c1] + "男和" + Sky.CN[c2] + "男：" + rel, "titlemf", Sky.CN[c1] + "男和" + Sky.CN[c2] + "女：" + rel,
				"titlefm", Sky.CN[c1] + "女和" + Sky.CN[c2] + "男：" + rel, "titleff", Sky.CN[c1] + "女和" + Sky.CN[c2] + "女：" + rel);
	}

	private static JSONObject feeling(int k) throws Exception {
		int back = (k + 3) % 7;
		return o("titlea2b", "你眼中的TA：" + Sky.RELATION[k], "desca2b", Sky.RELATION_DESC[k], "titleb2a", "TA眼中的你：" + Sky.RELATION[back],
				"descb2a", Sky.RELATION_DESC[back]);
	}

	private Object heartTitle(Req r) throws Exception {
		int c1 = Sky.parseSign(r.p("cons1")), c2 = Sky.parseSign(r.p("cons2"));
		if (c1 < 0 || c2 < 0) {
			throw new Fail("1032", "参数不符");
		}
		return o("hearttitle", titles(c1, c2));
	}

	private Object heartFeeling(Req r) throws Exception {
		return o("heartfeeling", feeling(level(r.need("val", "1032", "参数不符"))));
	}

	private Object heartRelation(Req r) throws Exception {
		int k = level(r.need("val", "1032", "参数不符"));
		return o("heartrelation", o("title", Sky.RELATION[k], "desc", Sky.RELATION_DESC[k]));
	}

	/** A value 0..6: a number is taken as a score (0..100) or an index, any other text is hashed. */
	private static int level(String val) {
		double v = Sky.num(val, -1);
		return v < 0 ? Sky.h(val) % 7 : v <= 6 ? (int) v : Math.min(6, (int) (v / 100 * 7));
	}

	/** Four comments (cat 0 general, 1 love, 2 career, 3 wealth) on a planet in a sign and house. */
	private Object dice(Req r) throws Exception {
		int planet = r.i("planet", -1), house = r.i("house", -1), cons = r.i("cons", -1);
		if (planet < 0 || house < 0 || cons < 0) {
			throw new Fail("1032", "参数不符");
		}
		JSONArray out = new JSONArray();
		for (int cat = 0; cat < 4; cat++) {
			out.put(o("planet", String.valueOf(planet), "house", String.valueOf(house), "cons", String.valueOf(cons), "cat",
					String.valueOf(cat), "content", DICE_CAT[cat] + "，" + Sky.POINT_CN[planet % 10] + "在" + Sky.CN[cons % 12] + "、第"
							+ (house % 12 + 1) + "宫（" + HOUSE[house % 12] + "）：" + Sky.KEYS[cons % 12][cat % 3] + "一点，"
							+ Sky.pick(Sky.ADVICE, planet, house, cons, cat)));
		}
		return o("dicecmts", out);
	}

	/** Fortune of each sign (or of sign) on date. */
	private Object forecast(Req r) throws Exception {
		String date = r.p("date", XingliServer.today());
		int only = Sky.parseSign(r.p("sign"));
		JSONArray out = new JSONArray();
		for (int sign = 0; sign < 12; sign++) {
			if (only < 0 || only == sign) {
				int love = Sky.score(sign, date, "ptlove"), career = Sky.score(sign, date, "ptcareer"), wealth = Sky.score(sign, date, "ptwealth"),
						health = Sky.score(sign, date, "pthealth");
				out.put(o("date", date, "sign", Sky.CN[sign], "love", Sky.pick(Sky.LOVE, sign, date), "career", Sky.pick(Sky.WORK, sign, date),
						"wealth", Sky.pick(Sky.MONEY, sign, date), "health", Sky.pick(Sky.ADVICE, sign, date), "general",
						fill(Sky.pick(Sky.GENERAL, sign, date), sign), "rank", String.valueOf(1 + Sky.h(date, sign, "rank") % 12),
						"ptlove", love * 10, "ptcareer", career * 10, "ptwealth", wealth * 10, "pthealth", health * 10));
			}
		}
		return o("fortunes", out);
	}

	// ---- config and shop ----

	private Object onoff(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < MODULES.length; i++) {
			out.put(o("id", String.valueOf(i + 1), "module", MODULES[i], "status", "1", "android", "1", "message", "1", "blog", "1",
					"friend", "1"));
		}
		return o("onoffs", out);
	}

	/** The two-person tests of the "find" page; cat_num/cat_text go back as cat to doubleoriented/list.do. */
	private Object settingList(Req r) throws Exception {
		String[][] tests = {{"默契度", "11", "12"}, {"吸引力", "13", "14"}, {"合作指数", "15", "16"}};
		JSONArray out = new JSONArray();
		for (int i = 0; i < tests.length; i++) {
			out.put(o("id", String.valueOf(i + 1), "key", "double_template", "val", o("name", tests[i][0], "cat_num", tests[i][1],
					"cat_text", tests[i][2], "icon_phone", IMG + "test/" + i + ".png", "icon_pad", IMG + "test/" + i + ".png", "tip1",
					"$$user1$$和$$user2$$的" + tests[i][0] + "有多少？", "tip2", "看看$$user0$$们的星盘怎么说", "user", "1")));
		}
		return o("objs", out);
	}

	private static JSONObject commodity(String id) throws Exception {
		boolean small = id.equals("1");
		return o("id", id, "name", small ? "星币小包" : "星币大包", "price", small ? "6" : "30", "pricecoin", small ? "60" : "330", "count",
				"1", "expire", "0", "prodid", "1", "desc", small ? "60 星币" : "330 星币", "available", "1");
	}

	private Object order(Req r) throws Exception {
		String commid = r.need("commid", "1033", "商品不存在");
		if (!commid.equals("1") && !commid.equals("2")) {
			throw new Fail("1033", "商品不存在");
		}
		int num = Math.max(1, r.i("num", 1));
		int price = Integer.parseInt(commodity(commid).getString("price"));
		JSONObject order = o("id", s.newId(), "commid", commid, "num", String.valueOf(num), "price", String.valueOf(price), "total",
				String.valueOf(price * num), "userid", r.me.id, "token", XingliServer.sha1(r.me.id + commid + orders.size()).substring(0, 16),
				"createtime", XingliServer.now(), "releasetime", "", "closetime", "", "paytime", "");
		orders.add(order);
		return o("orders", a(order));
	}
}
