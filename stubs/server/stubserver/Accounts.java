/*
 * Part of the stand-in for the app's server (see XingliServer): accounts, settings, relations,
 * messages, contacts and uploads. Passwords are the hex SHA-1 digests the app sends (DESCoder.SHA);
 * the stored digest is compared on login. Mail and SMS are printed on System.out instead of sent.
 */
package stubserver;

import static stubserver.XingliServer.AUTH;
import static stubserver.XingliServer.OPEN;
import static stubserver.XingliServer.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.XingliServer.Fail;
import stubserver.XingliServer.Msg;
import stubserver.XingliServer.Part;
import stubserver.XingliServer.Req;
import stubserver.XingliServer.User;

final class Accounts {
	private static final Set<String> EDITABLE = Set.of("acc", "email", "gender", "marriage", "city", "agedisp", "career",
			"hobby", "hometown", "signature", "photo", "photo1", "photo2", "photo3", "birthdt", "birthtm", "birthtz",
			"birthlg", "birthla");
	private static final Set<String> CONTACT_FIELDS = Set.of("name", "gender", "photo", "birthdt", "birthtm", "birthtz",
			"birthlg", "birthla");
	/** Distance step of /user/locScan.do: ring minr..maxr covers minr*RING_KM..maxr*RING_KM. */
	static final double RING_KM = 100;

	private final XingliServer s;
	/** user id -> {mobile, code} waiting for /user/smscode/verify.do. */
	private final Map<String, String[]> bindCodes = new HashMap<>();
	/** mobile -> code waiting for /user/smscode/resetpwd.do. */
	private final Map<String, String> resetCodes = new HashMap<>();
	/** token of a mailed reset link -> user id. */
	private final Map<String, String> mailTokens = new HashMap<>();

	Accounts(XingliServer s) {
		this.s = s;
		s.on("/user/registry.do", OPEN, this::registry);
		s.on("/user/login.do", OPEN, this::login);
		s.on("/user/login3.do", OPEN, this::login3);
		s.on("/user/vendor/bind.do", AUTH, this::bind);
		s.on("/user/vendor/unbind.do", AUTH, this::unbind);
		s.on("/user/forgotpwd.do", OPEN, this::forgotByMail);
		s.on("/user/mailreset.do", OPEN, this::mailReset);
		s.on("/user/smscode/forgotpwd.do", OPEN, this::smsForgot);
		s.on("/user/smscode/resetpwd.do", OPEN, this::smsReset);
		s.on("/user/smscode/get.do", AUTH, this::smsGet);
		s.on("/user/smscode/verify.do", AUTH, this::smsVerify);
		s.on("/user/unbindmobile.do", AUTH, this::unbindMobile);
		s.on("/user/changepwd.do", AUTH, this::changePwd);
		s.on("/user/edit.do", AUTH, this::edit);
		s.on("/user/info.do", OPEN, this::info);
		s.on("/user/infoByAcc.do", OPEN, r -> o("user", s.userJson(found(s.byField("acc", r.p("acc")), "查无此人"), r.me)));
		s.on("/user/search.do", AUTH, this::search);
		s.on("/user/setting/get.do", AUTH, r -> o("setting", o("id", r.me.id, "module", "privacy", "status", "1",
				"friend", r.me.settings.get("friend"), "message", r.me.settings.get("message"), "blog", r.me.settings.get("blog"))));
		s.on("/user/setting/set.do", AUTH, this::setting);
		s.on("/user/gconf/getmd5.do", OPEN, r -> o("md5", XingliServer.sha1(config(r.p("filename", "")))));
		s.on("/user/gconf/get.do", OPEN, r -> config(r.p("filename", "")));
		// relations and messages
		s.on("/user/random.do", AUTH, this::random);
		s.on("/user/list.do", OPEN, this::listByRole);
		s.on("/user/listByCons.do", AUTH, this::listByCons);
		s.on("/user/locScan.do", AUTH, this::locScan);
		s.on("/user/relation/list.do", AUTH, this::relations);
		s.on("/user/relation/searchbymobile.do", AUTH, this::byMobile);
		s.on("/user/follow/recommend.do", AUTH, this::recommend);
		s.on("/user/msg/send.do", AUTH, this::send);
		s.on("/user/msg/list.do", AUTH, this::msgList);
		s.on("/user/msg/read.do", AUTH, this::read);
		s.on("/user/msg/readAll.do", AUTH, this::readAll);
		// contacts and uploads
		s.on("/user/contact/list.do", AUTH, r -> s.userList("contacts", myContacts(r, -1), r, 1000));
		s.on("/user/contact/listByCons.do", AUTH, r -> s.userList("contacts", myContacts(r, r.i("cons", -1)), r, 1000));
		s.on("/user/contact/add.do", AUTH, this::contactAdd);
		s.on("/user/contact/edit.do", AUTH, this::contactEdit);
		s.on("/user/contact/del.do", AUTH, r -> {
			s.contacts.remove(contact(r, r.p("id")).id);
			return o();
		});
		s.on("/user/contact/info.do", AUTH, r -> o("user", s.userJson(s.person(r, r.p("cid")), r.me)));
		s.on("/user/contact/photo/set.do", AUTH, this::contactPhoto);
		s.on("/upload/photo.do", AUTH, r -> photo(r, false));
		s.on("/upload/appendix.do", AUTH, r -> photo(r, true));
	}

	// ---- accounts ----

	private Object registry(Req r) throws Exception {
		String acc = r.need("acc", "1030", "名字为空");
		String email = r.need("email", "1018", "邮件地址为空");
		String pwd = r.need("pwd", "1012", "密码为空");
		if (!email.contains("@")) {
			throw new Fail("1013", "邮件地址错误");
		}
		if (s.byField("acc", acc) != null) {
			throw new Fail("1005", "昵称已存在");
		}
		if (s.byField("email", email) != null) {
			throw new Fail("1014", "邮件地址已存在");
		}
		User u = new User(s.newId());
		u.f.put("acc", acc);
		u.f.put("email", email);
		u.f.put("pwd", pwd);
		u.f.put("gender", "0");
		s.users.put(u.id, u);
		s.message("97", u.id, "0", "", "", "欢迎来到星历，" + acc + "！填好生日、时间和出生地，就能看到你的星盘和每日运势。", true);
		s.signIn(r, u);
		return o("user", s.userJson(u, u));
	}

	/** acc is a nickname or an e-mail. An unknown account answers "账号不存在" without a code (see report). */
	private Object login(Req r) throws Exception {
		String acc = r.need("acc", "1006", "账号为空");
		String pwd = r.need("pwd", "1012", "密码为空");
		User u = s.byField("acc", acc);
		if (u == null) {
			u = s.byField("email", acc);
		}
		if (u == null) {
			throw new Fail(null, "账号不存在");
		}
		if (u.get("pwd") == null) {
			throw new Fail("1010", "密码未设定");
		}
		if (!u.get("pwd").equalsIgnoreCase(pwd)) {
			throw new Fail("1011", "密码不匹配");
		}
		s.signIn(r, u);
		return o("user", s.userJson(u, u));
	}

	/** An openid bound to no account answers code 1004, which sends LoginActivity to registration. */
	private Object login3(Req r) throws Exception {
		String openid = r.need("openid", "1022", "第三方开放ID为空");
		String vendor = r.need("vendor", "1023", "第三方标识为空");
		for (User u : s.users.values()) {
			if (openid.equals(u.vendors.get(vendor))) {
				s.signIn(r, u);
				return o("user", s.userJson(u, u));
			}
		}
		throw new Fail("1004", "账号不存在");
	}

	private Object bind(Req r) throws Exception {
		String openid = r.need("openid", "1022", "第三方开放ID为空");
		String vendor = r.need("vendor", "1023", "第三方标识为空");
		self(r, r.p("userid"));
		for (User u : s.users.values()) {
			if (u != r.me && openid.equals(u.vendors.get(vendor))) {
				throw new Fail("1021", "该账号已被绑定过了，换一个试试吧");
			}
		}
		r.me.vendors.put(vendor, openid);
		return o();
	}

	private Object unbind(Req r) throws Exception {
		String vendor = r.need("vendor", "1023", "第三方标识为空");
		self(r, r.p("userid"));
		String openid = r.p("openid", null);
		if (openid == null || openid.equals(r.me.vendors.get(vendor))) {
			r.me.vendors.remove(vendor);
		}
		return o();
	}

	private Object forgotByMail(Req r) throws Exception {
		String email = r.need("email", "1018", "邮件地址为空");
		User u = found(s.byField("email", email), "用户不存在");
		String token = UUID.randomUUID().toString().replace("-", "");
		mailTokens.put(token, u.id);
		XingliServer.log("mail to " + email + ": 重置密码请打开 " + s.origin() + "/user/mailreset.do?token=" + token);
		return o();
	}

	/** The page the mailed link opens: it sets and shows a new temporary password. */
	private Object mailReset(Req r) throws Exception {
		User u = s.users.get(mailTokens.remove(r.p("token", "")));
		if (u == null) {
			return "链接无效或已经用过了。";
		}
		String pwd = code();
		u.f.put("pwd", XingliServer.sha1(pwd));
		return "账号 " + u.get("acc") + " 的新密码是 " + pwd + "，登录后可在设置里修改。";
	}

	private Object smsForgot(Req r) throws Exception {
		String mobile = r.need("mobile", "1015", "手机号错误");
		found(s.byField("mobile", mobile), "用户不存在");
		String code = code();
		resetCodes.put(mobile, code);
		XingliServer.log("SMS to " + mobile + ": 验证码 " + code + "（找回密码）");
		return o();
	}

	private Object smsReset(Req r) throws Exception {
		String mobile = r.need("mobile", "1015", "手机号错误");
		String pwd = r.need("pwd", "1012", "密码为空");
		String code = r.need("code", "1067", "验证码错误");
		String want = resetCodes.get(mobile);
		if (want == null) {
			throw new Fail("1069", "验证码失效");
		}
		if (!want.equals(code)) {
			throw new Fail("1068", "验证码不匹配");
		}
		found(s.byField("mobile", mobile), "用户不存在").f.put("pwd", pwd);
		resetCodes.remove(mobile);
		return o();
	}

	private Object smsGet(Req r) throws Exception {
		String mobile = r.need("mobile", "1015", "手机号错误");
		if (!mobile.matches("\\+?\\d{6,15}")) {
			throw new Fail("1015", "手机号错误");
		}
		User other = s.byField("mobile", mobile);
		if (other != null && other != r.me) {
			throw new Fail("1015", "这个手机号已经绑定了别的账号");
		}
		String code = code();
		bindCodes.put(r.me.id, new String[] {mobile, code});
		XingliServer.log("SMS to " + mobile + ": 验证码 " + code + "（绑定手机）");
		return o();
	}

	private Object smsVerify(Req r) throws Exception {
		String code = r.need("code", "1067", "验证码错误");
		String[] want = bindCodes.get(r.me.id);
		if (want == null) {
			throw new Fail("1069", "验证码失效");
		}
		if (!want[1].equals(code)) {
			throw new Fail("1068", "验证码不匹配");
		}
		r.me.f.put("mobile", want[0]);
		bindCodes.remove(r.me.id);
		return o();
	}

	private Object unbindMobile(Req r) throws Exception {
		checkPwd(r.me, r.need("pwd", "1012", "密码为空"));
		if (r.me.f.remove("mobile") == null) {
			throw new Fail("1015", "还没有绑定手机");
		}
		return o();
	}

	private Object changePwd(Req r) throws Exception {
		checkPwd(r.me, r.need("oldpwd", "1012", "密码为空"));
		r.me.f.put("pwd", r.need("newpwd", "1012", "密码为空"));
		return o();
	}

	private void checkPwd(User u, String pwd) {
		if (u.get("pwd") == null) {
			throw new Fail("1010", "密码未设定");
		}
		if (!u.get("pwd").equalsIgnoreCase(pwd)) {
			throw new Fail("1011", "密码不匹配");
		}
	}

	/** One or more profile fields of the signed-in user; all are checked before any is written. */
	private Object edit(Req r) throws Exception {
		self(r, r.p("id"));
		Map<String, String> change = new HashMap<>();
		for (String k : r.params.keySet()) {
			if (EDITABLE.contains(k)) {
				change.put(k, r.p(k).trim());
			}
		}
		checkBirth(change);
		String acc = change.get("acc"), email = change.get("email");
		if (acc != null) {
			if (acc.isEmpty()) {
				throw new Fail("1030", "名字为空");
			}
			if (s.byField("acc", acc) != null && s.byField("acc", acc) != r.me) {
				throw new Fail("1005", "昵称已存在");
			}
		}
		if (email != null) {
			if (!email.contains("@")) {
				throw new Fail("1013", "邮件地址错误");
			}
			if (s.byField("email", email) != null && s.byField("email", email) != r.me) {
				throw new Fail("1014", "邮件地址已存在");
			}
		}
		apply(r.me, change);
		return o();
	}

	/** Birth fields as the app sends them: date yyyy-MM-dd, time HH:mm[:ss], numbers for the rest. */
	private static void checkBirth(Map<String, String> change) {
		for (Map.Entry<String, String> e : change.entrySet()) {
			String v = e.getValue();
			boolean ok = switch (e.getKey()) {
				case "birthdt" -> v.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*");
				case "birthtm" -> v.matches("\\d{1,2}:\\d{2}(:\\d{2})*");
				case "birthtz", "birthlg", "birthla" -> !Double.isNaN(Sky.num(v, Double.NaN));
				default -> true;
			};
			if (!ok) {
				throw new Fail("1032", "参数不符");
			}
		}
		if (change.containsKey("birthdt")) {
			String[] d = change.get("birthdt").substring(0, Math.min(10, change.get("birthdt").length())).split("-");
			change.put("birthdt", String.format("%s-%02d-%02d", d[0], Integer.parseInt(d[1]), Integer.parseInt(d[2].replaceAll("\\D.*", ""))));
		}
		if (change.containsKey("birthtm")) {
			String[] t = change.get("birthtm").split(":");
			change.put("birthtm", String.format("%02d:%s", Integer.parseInt(t[0]), t[1]));
		}
	}

	private static void apply(User u, Map<String, String> change) {
		for (Map.Entry<String, String> e : change.entrySet()) {
			u.f.put(e.getKey(), e.getValue());
			if (e.getKey().startsWith("photo")) {
				u.f.put("large" + e.getKey(), e.getValue());
				if (e.getKey().equals("photo")) {
					u.f.put("thumb", e.getValue());
				}
			}
		}
	}

	private Object info(Req r) throws Exception {
		String id = r.p("id", r.me == null ? null : r.me.id);
		if (id == null) {
			throw new Fail("1001", "请登录");
		}
		return o("user", s.userJson(found(s.users.get(id), "用户不存在"), r.me));
	}

	private Object search(Req r) throws Exception {
		String key = r.p("key", "").toLowerCase();
		List<User> l = new ArrayList<>();
		for (User u : s.users.values()) {
			if (!key.isEmpty() && u.get("acc") != null && u.get("acc").toLowerCase().contains(key)) {
				l.add(u);
			}
		}
		return s.userList("users", l, r, 20);
	}

	private Object setting(Req r) throws Exception {
		for (String k : new String[] {"friend", "message", "blog"}) {
			if (r.p(k, null) != null) {
				r.me.settings.put(k, r.p(k, null));
			}
		}
		return o();
	}

	/** The global config file of /user/gconf/*.do, served plain (the app's decryptor is a stand-in). */
	private static String config(String filename) {
		return "{\"filename\":\"" + filename.replace("\"", "") + "\",\"know_you\":\"[1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0]\","
				+ "\"modify_birthday_interval\":30}";
	}

	// ---- relations ----

	/** Users other than me and my friends (and not the official accounts or stars), in storage order. */
	private List<User> strangers(User me) {
		List<User> l = new ArrayList<>();
		for (User u : s.users.values()) {
			if (u != me && !u.unlisted() && !me.friends.contains(u.id)) {
				l.add(u);
			}
		}
		return l;
	}

	private Object random(Req r) throws Exception {
		List<User> l = strangers(r.me);
		Collections.shuffle(l, s.random);
		return s.userList("users", l, r, 1);
	}

	private Object listByRole(Req r) throws Exception {
		String role = r.p("role", "8");
		List<User> l = new ArrayList<>();
		for (User u : s.users.values()) {
			if (u.roles.contains(role)) {
				l.add(u);
			}
		}
		return s.userList("users", l, r, 1000);
	}

	/**
	 * Users whose weight for sign cons lies in the band consmin..consmax: min < w <= max, and w <= 0
	 * for the band "0-0" (the app's levels 零/微/泛/真/神 are <=0, <=20, <=60, <=100, above).
	 */
	private Object listByCons(Req r) throws Exception {
		int cons = r.i("cons", -1);
		if (cons < 0 || cons > 11) {
			throw new Fail("1032", "参数不符");
		}
		double min = Sky.num(r.p("consmin"), 0), max = Sky.num(r.p("consmax"), 1000);
		List<User> l = new ArrayList<>();
		for (User u : s.users.values()) {
			double w = Sky.weights(XingliServer.chart(u))[cons];
			if (u != r.me && !u.unlisted() && (max <= 0 ? w <= 0 : w > min && w <= max)) {
				l.add(u);
			}
		}
		l.sort(Comparator.comparingDouble(u -> -Sky.weights(XingliServer.chart(u))[cons]));
		return s.userList("users", l, r, 20);
	}

	/** Users (not me) whose place (birth place) lies minr..maxr rings of RING_KM from mine, nearest first. */
	private Object locScan(Req r) throws Exception {
		double min = r.i("minr", 0) * RING_KM, max = r.i("maxr", 1) * RING_KM;
		double[] here = XingliServer.place(r.me);
		List<User> l = new ArrayList<>();
		Map<User, Double> km = new HashMap<>();
		for (User u : s.users.values()) {
			double[] there = XingliServer.place(u);
			double d = distance(here, there);
			if (u != r.me && !u.unlisted() && d >= min && d < max) {
				l.add(u);
				km.put(u, d);
			}
		}
		l.sort(Comparator.comparingDouble(km::get));
		return s.userList("users", l, r, 100);
	}

	static double distance(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dl = Math.toRadians(b[0] - a[0]);
		double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
	}

	private Object relations(Req r) throws Exception {
		User u = found(s.users.get(r.p("userid", r.me.id)), "用户不存在");
		List<User> l = new ArrayList<>();
		for (String id : u.friends) {
			l.add(s.users.get(id));
		}
		return s.userList("users", l, r, 10000);
	}

	/** {"result":{mobile:{id,acc,gender}}} for each posted phone number that belongs to a user. */
	private Object byMobile(Req r) throws Exception {
		JSONObject result = new JSONObject();
		for (String mobile : r.ps("mobile")) {
			User u = s.byField("mobile", mobile);
			if (u != null && u != r.me) {
				result.put(mobile, o("id", u.id, "acc", u.get("acc"), "gender", u.get("gender"),
						"relation", r.me.friends.contains(u.id) ? "2" : "0"));
			}
		}
		return o("result", result);
	}

	/** Strangers ordered by how well their chart matches mine. */
	private Object recommend(Req r) throws Exception {
		double[] mine = XingliServer.chart(r.me);
		List<User> l = strangers(r.me);
		l.sort(Comparator.comparingDouble(u -> -Sky.match(mine, XingliServer.chart(u), r.me.id, u.id)));
		return s.userList("users", l, r, 10);
	}

	// ---- messages ----

	/**
	 * cat 1 chat, cat 0 to or from an official account, cat 102 friend requests: cmd 0 ask (a star that is
	 * no official account accepts at once), 1 accept (clueid = the request's id), 2 refuse, 3 delete the
	 * friendship.
	 */
	private Object send(Req r) throws Exception {
		User me = r.me;
		String to = r.need("recvid", "1044", "用户ID为空");
		User other = s.users.get(to);
		if (other == null) {
			throw new Fail("1045", "用户不存在");
		}
		String cat = r.need("cat", "1056", "缺少cat参数"), cmd = r.p("cmd", ""), clue = r.p("clueid", "");
		String content = r.p("content", "");
		Msg m;
		if (cat.equals("102")) {
			if (other == me) {
				throw new Fail("1032", "参数不符");
			}
			switch (cmd) {
				case "0" -> {
					if (me.friends.contains(to)) {
						throw new Fail("1048", "用户已经是好友");
					}
					if ("0".equals(other.settings.get("friend"))) {
						throw new Fail("1046", "拒绝添加好友");
					}
					m = request(me, other, "");
					if (m == null) {
						m = s.message(me.id, to, "102", "0", "", content, true);
					}
					if (!other.official && other.roles.contains("8")) {
						accept(other, me, m, "", "");
					}
				}
				case "1" -> {
					Msg ask = request(other, me, clue);
					if (ask == null && !me.friends.contains(to)) {
						throw new Fail("1059", "线索不存在");
					}
					m = accept(me, other, ask, clue, content);
				}
				case "2" -> {
					Msg ask = request(other, me, clue);
					if (ask != null) {
						ask.read = true;
					}
					m = s.message(me.id, to, "102", "2", ask == null ? clue : ask.id, content, true);
				}
				case "3" -> {
					if (!me.friends.contains(to)) {
						throw new Fail("1049", "用户还不是好友");
					}
					me.friends.remove(to);
					other.friends.remove(me.id);
					m = s.message(me.id, to, "102", "3", clue, content, false);
				}
				default -> throw new Fail("1058", "缺少cmd参数");
			}
		} else if (cat.equals("1") || cat.equals("0")) {
			m = s.message(me.id, to, cat, cmd, clue, content, true);
			if (to.equals("593548")) {
				// 意见反馈 answers feedback at once, unread, as an official account (cat 0).
				s.message(to, me.id, "0", "", "", "收到你的反馈，谢谢！我们会尽快处理。", true);
			}
		} else {
			throw new Fail("1057", "cat参数暂不支持");
		}
		m.prod = r.p("prod", "1");
		return o("msg", s.msgJson(m, me));
	}

	/** by takes the request ask of asker (none: the one of id clue): they become friends, and asker gets the answer. */
	private Msg accept(User by, User asker, Msg ask, String clue, String content) {
		if (ask != null) {
			ask.read = true;
		}
		by.friends.add(asker.id);
		asker.friends.add(by.id);
		return s.message(by.id, asker.id, "102", "1", ask == null ? clue : ask.id,
				content.isEmpty() ? by.get("acc") + "接受了你的好友请求" : content, true);
	}

	/** The friend request from -> to with id clue, or else the latest unanswered one; null if none. */
	private Msg request(User from, User to, String clue) {
		Msg found = null;
		for (Msg m : s.msgs.values()) {
			if (m.cat.equals("102") && m.cmd.equals("0") && m.sendid.equals(from.id) && m.recvid.equals(to.id)) {
				if (m.id.equals(clue)) {
					return m;
				}
				if (!m.read) {
					found = m;
				}
			}
		}
		return found;
	}

	/**
	 * Messages to me of a cat, newest first (the app walks each batch from last to first); read "0" =
	 * unread only, "1" = read only, "" = all.
	 */
	private Object msgList(Req r) throws Exception {
		String cat = r.p("cat", null), cmd = r.p("cmd", ""), read = r.p("read", "");
		List<Msg> l = new ArrayList<>();
		for (Msg m : s.msgs.values()) {
			if (m.recvid.equals(r.me.id) && (cat == null || cat.equals(m.cat)) && (cmd.isEmpty() || cmd.equals(m.cmd))
					&& !(read.equals("0") && m.read) && !(read.equals("1") && !m.read)) {
				l.add(m);
			}
		}
		Collections.reverse(l);
		JSONArray arr = new JSONArray();
		for (Msg m : XingliServer.page(l, r, 20)) {
			arr.put(s.msgJson(m, r.me));
		}
		return o("msgs", arr, "total", l.size());
	}

	private Object read(Req r) throws Exception {
		Msg m = s.msgs.get(r.need("id", "1032", "参数不符"));
		if (m == null) {
			throw new Fail("1032", "参数不符");
		}
		if (!m.recvid.equals(r.me.id)) {
			throw new Fail("1002", "无权限");
		}
		m.read = true;
		return o();
	}

	private Object readAll(Req r) throws Exception {
		String cat = r.p("cat", null);
		for (Msg m : s.msgs.values()) {
			if (m.recvid.equals(r.me.id) && (cat == null || cat.equals(m.cat))) {
				m.read = true;
			}
		}
		return o();
	}

	// ---- contacts and uploads ----

	/** My contacts, all or those whose sun sign is cons. */
	private List<User> myContacts(Req r, int cons) {
		List<User> l = new ArrayList<>();
		for (User c : s.contacts.values()) {
			if (c.owner.equals(r.me.id) && (cons < 0 || Sky.sign(XingliServer.chart(c)[0]) == cons)) {
				l.add(c);
			}
		}
		return l;
	}

	private User contact(Req r, String id) {
		User c = id == null ? null : s.contacts.get(id);
		if (c == null || !c.owner.equals(r.me.id)) {
			throw new Fail("1009", "联系人不存在");
		}
		return c;
	}

	private Object contactAdd(Req r) throws Exception {
		User c = new User(s.newId());
		c.owner = r.me.id;
		Map<String, String> change = contactFields(r);
		if (change.getOrDefault("name", "").isEmpty()) {
			throw new Fail("1030", "名字为空");
		}
		change.putIfAbsent("gender", "1");
		apply(c, change);
		s.contacts.put(c.id, c);
		return o("id", c.id);
	}

	private Object contactEdit(Req r) throws Exception {
		User c = contact(r, r.p("id"));
		Map<String, String> change = contactFields(r);
		if ("".equals(change.get("name"))) {
			throw new Fail("1030", "名字为空");
		}
		apply(c, change);
		return o("id", c.id);
	}

	private static Map<String, String> contactFields(Req r) {
		Map<String, String> change = new HashMap<>();
		for (String k : CONTACT_FIELDS) {
			if (r.p(k) != null) {
				change.put(k, r.p(k).trim());
			}
		}
		checkBirth(change);
		return change;
	}

	private Object contactPhoto(Req r) throws Exception {
		User c = contact(r, r.p("id"));
		String path = s.store(file(r));
		apply(c, Map.of("photo", path));
		return o("photo", path, "large", path, "file", path);
	}

	/** A stored upload: photo, large and file are the path it is served at (appendix: also apath/athumb). */
	private Object photo(Req r, boolean appendix) throws Exception {
		Part p = file(r);
		String path = s.store(p);
		JSONObject j = o("id", path.replaceAll("\\D", ""), "photo", path, "large", path, "file", path);
		if (appendix) {
			j.put("afile", path);
			j.put("apath", path);
			j.put("athumb", path);
			j.put("atype", p.type);
			j.put("aname", p.filename);
		}
		return j;
	}

	private static Part file(Req r) {
		Part p = r.files.get("file");
		if (p == null || p.data.length == 0) {
			throw new Fail("1016", "上传图片失败");
		}
		return p;
	}

	// ---- helpers ----

	private static void self(Req r, String id) {
		if (id != null && !id.trim().isEmpty() && !id.trim().equals(r.me.id)) {
			throw new Fail("1002", "无权限");
		}
	}

	private static User found(User u, String msg) {
		if (u == null) {
			throw new Fail("1008", msg);
		}
		return u;
	}

	private String code() {
		return String.format("%06d", s.random.nextInt(1000000));
	}
}
