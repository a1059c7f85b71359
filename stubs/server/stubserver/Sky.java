/*
 * Part of the stand-in for the app's server (see XingliServer): the astrology it answers with.
 * Plain arithmetic, not an ephemeris: approximate sun, moon and planet longitudes from a birth
 * date, time, zone and place, the signs they fall in, weights per sign, and short texts and
 * scores picked from small phrase banks by a hash of the input. The same input gives the same
 * answer; a different birth date or day gives a different one.
 */
package stubserver;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;

final class Sky {
	private Sky() {
	}

	static final String[] CN = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
			"摩羯座", "水瓶座", "双鱼座"};
	static final String[] EN = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
			"Sagittarius", "Capricorn", "Aquarius", "Pisces"};
	/** Chart points, in the order of every longitude array here. */
	static final String[] POINT = {"Sun", "Moon", "Mercury", "Venus", "Mars", "Jupiter", "Saturn", "Uranus",
			"Neptune", "Pluto", "Ascendant", "MC"};
	static final String[] POINT_CN = {"太阳", "月亮", "水星", "金星", "火星", "木星", "土星", "天王星", "海王星", "冥王星",
			"上升", "天顶"};
	static final String[] POINT_THEME = {"自我与方向", "情绪与安全感", "思考与表达", "爱与审美", "行动与欲望", "机遇与扩张",
			"责任与边界", "变革与独立", "梦想与直觉", "蜕变与力量", "外在形象", "事业与目标"};
	/** Share of each chart point in the per-sign weights (the sun sign counts most). */
	private static final double[] WEIGHT = {40, 30, 12, 12, 10, 6, 6, 2, 2, 2, 30, 5};
	private static final double[] RADIUS = {0, 0, 0.387, 0.723, 1.524, 5.203, 9.537, 19.19, 30.07, 39.48};
	private static final double[] L0 = {0, 0, 252.25, 181.98, 355.43, 34.35, 50.08, 314.06, 304.35, 238.93};
	private static final double[] RATE = {0, 0, 4.09233, 1.60213, 0.52403, 0.08309, 0.03346, 0.01173, 0.00598,
			0.00397};

	static final String[][] KEYS = {{"热情", "冲劲", "直率"}, {"踏实", "享受", "坚持"}, {"好奇", "机智", "多变"},
			{"顾家", "敏感", "温柔"}, {"自信", "慷慨", "骄傲"}, {"细致", "务实", "挑剔"}, {"优雅", "公正", "犹豫"},
			{"专注", "神秘", "执着"}, {"自由", "乐观", "冒险"}, {"稳重", "自律", "野心"}, {"独立", "创新", "疏离"},
			{"浪漫", "共情", "幻想"}};
	static final String[] ROLE = {"开拓者", "守护者", "信使", "照顾者", "王者", "工匠", "调停者", "探秘者", "旅人", "建造者",
			"革新者", "梦想家"};
	static final String[] ELEMENT_ADJ = {"炽热的", "沉稳的", "灵动的", "柔软的"};
	static final String[] TRAIT = {"你做事先行动再思考，喜欢第一个冲上去。", "你相信慢慢来才能走得远，重视看得见摸得着的东西。",
			"你脑子转得快，对新鲜事永远保持好奇。", "你把身边的人当成家人，用细心照顾每一个人。", "你天生有舞台感，愿意为在乎的人挺身而出。",
			"你习惯把事情做到最好，细节里藏着你的用心。", "你追求平衡与美感，总想让每个人都舒服。", "你爱憎分明，一旦认定就全情投入。",
			"你向往远方，相信下一站会更好。", "你有长远的计划，也有坚持到底的耐心。", "你想法独特，不愿被规则束缚。",
			"你心思细腻，很容易感受到别人的情绪。"};

	static final String[] GENERAL = {"{s}今天的直觉特别准，跟着感觉走不会错。", "{s}今天适合把拖延的小事一件件做完。",
			"{s}今天人缘不错，多和朋友聊聊会有收获。", "{s}今天情绪起伏稍大，给自己留一点独处的时间。", "{s}今天灵感充沛，适合尝试新的方法。",
			"{s}今天宜稳不宜急，慢一点反而更顺。", "{s}今天的好运藏在细节里，留心身边的小变化。"};
	static final String[] LOVE = {"感情上主动一点，对方其实在等你开口。", "单身的你有机会在熟人聚会中遇到心动的人。",
			"和伴侣之间需要多一点耐心，别因为小事争执。", "今天适合安排一次简单的约会。", "感情运平稳，真诚是最好的加分项。",
			"别把心事藏太久，说出来对方才能懂。"};
	static final String[] WORK = {"工作上思路清晰，适合处理复杂的问题。", "团队合作比单打独斗更有效率。", "今天容易被琐事打断，先做最重要的一件。",
			"你的付出会被看见，保持现在的状态。", "适合学习新技能，为之后的机会做准备。", "文书细节要再三确认，避免返工。"};
	static final String[] MONEY = {"财运小有起色，可能有意外的小收入。", "消费欲望偏强，购物前先想一想。", "适合整理账目，做个简单的理财计划。",
			"投资宜保守，不要跟风。", "朋友间的金钱往来要说清楚。", "偏财运不错，但别抱太大期望。"};
	static final String[] ADVICE = {"睡前少看手机，早点休息。", "多喝水，出门走一走。", "给很久没联系的朋友发个消息吧。",
			"整理一下房间，心情也会跟着清爽。", "留出半小时读点喜欢的书。", "午后容易犯困，安排些轻松的事。"};
	static final String[] OBJECTS = {"钥匙扣", "围巾", "银饰", "笔记本", "耳机", "马克杯", "手链", "书签", "雨伞", "香水"};
	static final String[] COLORS = {"红色", "橙色", "黄色", "绿色", "蓝色", "紫色", "白色", "黑色", "粉色", "金色"};
	static final String[] DIRECTIONS = {"东方", "南方", "西方", "北方", "东南方", "西南方", "东北方", "西北方"};
	static final String[] ACTIVITIES = {"出行", "会友", "学习", "整理", "运动", "购物", "签约", "表白", "搬家", "理发", "阅读",
			"求职"};
	/** Relation of two signs, by their distance 0..6 along the zodiac. */
	static final String[] RELATION = {"同类相吸", "一步之遥", "谈得来的朋友", "火花与摩擦", "天生合拍", "需要磨合", "互相吸引的对立面"};
	static final String[] RELATION_DESC = {"你们像照镜子，很容易懂对方，也容易在同一处卡住。", "你们性格相邻却不同，彼此身上都有对方缺少的东西。",
			"你们聊得来，相处轻松，是能一起做事的伙伴。", "你们的节奏不一样，摩擦会让你们都成长。", "你们的元素相同，默契几乎不用培养。",
			"你们要多花点时间理解对方的习惯。", "你们在对方身上看到自己的另一面，吸引力很强。"};
	private static final double[] RELATION_SCORE = {70, 55, 75, 50, 85, 55, 65};

	// ---- positions ----

	static double norm(double d) {
		d %= 360;
		return d < 0 ? d + 360 : d;
	}

	static int sign(double lon) {
		return ((int) Math.floor(norm(lon) / 30)) % 12;
	}

	/** Days since J2000.0 (2000-01-01 12:00 UT) for a local date, time "HH:mm[:ss]" and zone in hours. */
	static double days(String date, String time, double tz) {
		LocalDate d;
		try {
			d = LocalDate.parse(date.trim().substring(0, 10));
		} catch (Exception e) {
			d = LocalDate.of(1990, 1, 1);
		}
		int hh = 12, mm = 0;
		try {
			String[] t = time.trim().split(":");
			hh = Integer.parseInt(t[0]);
			mm = Integer.parseInt(t[1]);
		} catch (Exception e) {
			// keep noon
		}
		long sec = d.atTime(Math.max(0, Math.min(23, hh)), Math.max(0, Math.min(59, mm)))
				.toEpochSecond(ZoneOffset.UTC) - Math.round(tz * 3600);
		return (sec - 946728000L) / 86400.0;
	}

	/** Longitudes of the POINT list at n days after J2000 seen from the given place. */
	static double[] positions(double n, double lng, double lat) {
		double[] p = new double[12];
		p[0] = norm(280.460 + 0.9856474 * n + 1.915 * sin(357.528 + 0.9856003 * n)
				+ 0.020 * sin(2 * (357.528 + 0.9856003 * n)));
		p[1] = norm(218.316 + 13.176396 * n + 6.289 * sin(134.963 + 13.064993 * n));
		for (int i = 2; i < 10; i++) {
			double l = L0[i] + RATE[i] * n;
			p[i] = norm(Math.toDegrees(Math.atan2(RADIUS[i] * sin(l) + sin(p[0]), RADIUS[i] * cos(l) + cos(p[0]))));
		}
		double ramc = norm(280.46061837 + 360.98564736629 * n + lng), e = 23.4393;
		double f = Math.max(-66, Math.min(66, lat));
		p[10] = norm(Math.toDegrees(Math.atan2(cos(ramc), -(sin(ramc) * cos(e) + Math.tan(Math.toRadians(f)) * sin(e)))));
		p[11] = norm(Math.toDegrees(Math.atan2(sin(ramc), cos(ramc) * cos(e))));
		return p;
	}

	/** The chart of a person from the birth fields birthdt, birthtm, birthtz, birthlg, birthla. */
	static double[] of(Map<String, String> f) {
		return positions(days(f.getOrDefault("birthdt", "1990-01-01"), f.getOrDefault("birthtm", "12:00"),
				num(f.get("birthtz"), 8)), num(f.get("birthlg"), 116.4), num(f.get("birthla"), 39.9));
	}

	static double[] weights(double[] p) {
		double[] w = new double[12];
		for (int i = 0; i < p.length; i++) {
			w[sign(p[i])] += WEIGHT[i];
		}
		return w;
	}

	static double[] pers(double[] w) {
		double sum = 0;
		for (double x : w) {
			sum += x;
		}
		double[] r = new double[12];
		for (int i = 0; i < 12; i++) {
			r[i] = Math.round(w[i] * 1000 / sum) / 10.0;
		}
		return r;
	}

	/** "[a,b,...]": the text the app turns into a float array (Constellation.weights/pers). */
	static String list(double[] v) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < v.length; i++) {
			b.append(i == 0 ? "" : ",").append(Math.round(v[i] * 10) / 10.0);
		}
		return b.append(']').toString();
	}

	/** Compatibility 1..99 of two charts: sun, moon and venus/mars relations, and a spread from seed. */
	static double match(double[] a, double[] b, Object... seed) {
		double s = RELATION_SCORE[dist(a[0], b[0])] + (RELATION_SCORE[dist(a[1], b[1])] - 65) / 3
				+ (RELATION_SCORE[dist(a[3], b[4])] - 65) / 4 + h(seed) % 100 / 10.0 - 5;
		return Math.round(Math.max(1, Math.min(99, s)) * 10) / 10.0;
	}

	/** Distance 0..6 between the signs of two longitudes. */
	static int dist(double a, double b) {
		int d = Math.floorMod(sign(a) - sign(b), 12);
		return d > 6 ? 12 - d : d;
	}

	// ---- texts ----

	static int h(Object... parts) {
		StringBuilder b = new StringBuilder();
		for (Object p : parts) {
			b.append(p).append('|');
		}
		int x = b.toString().hashCode();
		x ^= x >>> 16;
		x *= 0x45d9f3b;
		x ^= x >>> 16;
		return x & 0x7fffffff;
	}

	static String pick(String[] bank, Object... seed) {
		return bank[h(seed) % bank.length];
	}

	/** A daily score 1..10 for a sign, a date and an aspect of life. */
	static int score(int sign, String date, String what) {
		return 1 + h(CN[sign], date, what) % 10;
	}

	static String title(double[] p) {
		return ELEMENT_ADJ[sign(p[1]) % 4] + ROLE[sign(p[0])];
	}

	/** {title, desc, casetitle, casedesc} for a chart. */
	static String[] constitle(double[] p) {
		int sun = sign(p[0]), moon = sign(p[1]), asc = sign(p[10]);
		return new String[] {title(p), "太阳" + CN[sun] + "：" + TRAIT[sun] + "月亮" + CN[moon] + "让你的内心" + KEYS[moon][0]
				+ "又" + KEYS[moon][1] + "。", "上升" + CN[asc], "别人初见你时，感到的是" + CN[asc] + "式的" + KEYS[asc][0] + "与"
				+ KEYS[asc][2] + "。"};
	}

	/** One line about a chart point in a sign. */
	static String about(int point, int sign) {
		return POINT_CN[point] + "落在" + CN[sign] + "，在" + POINT_THEME[point % POINT_THEME.length] + "上，你" + KEYS[sign][0]
				+ "而" + KEYS[sign][1] + "，" + pick(new String[] {"这是你的天赋。", "也要留意别太过头。", "身边的人很欣赏这一点。",
						"需要时间慢慢打磨。"}, point, sign);
	}

	static double num(String s, double def) {
		try {
			return s == null || s.trim().isEmpty() ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A sign given as index "0".."11", Chinese or English name; -1 if none. */
	static int parseSign(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim();
		for (int i = 0; i < 12; i++) {
			if (s.equals(String.valueOf(i)) || s.equals(CN[i]) || s.equalsIgnoreCase(EN[i]) || CN[i].startsWith(s) && !s.isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	private static double sin(double deg) {
		return Math.sin(Math.toRadians(deg));
	}

	private static double cos(double deg) {
		return Math.cos(Math.toRadians(deg));
	}
}
