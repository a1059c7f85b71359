/*
 * Static wrappers for the app's remote HTTP API: account, contacts, blogs, messages, settings,
 * fortune surveys and shop orders. Most methods put string parameters in a fresh HashMap and pass
 * them to one HttpUtils helper, which returns a Result. postJsonRetObj maps one named JSON object
 * to a model class, postList maps a named JSON array, and postJsonWithoutRet reports only status.
 * The postRequest callers read the raw JSONObject themselves, and the upload methods drive
 * HttpClient directly. The class holds no fields, and each call builds its own parameter map, so
 * calls do not depend on each other's order.
 */
package com.velritor.xingli.comm;

import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Commodity;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.InfoCount;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.OnOff;
import com.velritor.xingli.model.Order;
import com.velritor.xingli.model.Photo;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.DESCoder;
import com.velritor.xingli.tool.HttpClient;
import com.velritor.xingli.tool.HttpClientException;
import com.velritor.xingli.tool.HttpResponse;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.HttpUtils;
import com.velritor.xingli.utils.Result;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 请求远程service
 */
public class UserService {

	/**
	 * 通过登录账号和密码登录服务器
	 *
	 * @param username
	 *            账号
	 * @param pwd
	 *            密码
	 * @return Result 返回执行结果
	 */
	public static Result<User> login(String username, String pwd) {
		// Logs in with account and password; the password goes through DESCoder.SHA before it is
		// put in the map, so only the hashed value is posted. The reply's "user" object becomes
		// the User in the Result.
		Map<String, String> params = new HashMap<>();
		params.put("acc", username);
		String password = DESCoder.SHA(pwd);
		params.put("pwd", password);
		// The same fixed appid value is also sent by login3 and getRecommendList.
		params.put("appid", "YOUR_APP_ID");
		return HttpUtils.postJsonRetObj(User.class, "https://api.starchart.example/user/login.do",
				params, "user");
	}

	/**
	 * 第三方账号登录
	 */
	public static Result<User> login3(String openid, String vendor) {
		// Third-party login sends no password. The account is found by the openid and vendor pair,
		// and the reply is read from the same "user" key as login.
		Map<String, String> params = new HashMap<>();
		params.put("openid", openid);
		params.put("vendor", vendor);
		params.put("appid", "YOUR_APP_ID");
		return HttpUtils.postJsonRetObj(User.class, "https://api.starchart.example/user/login3.do",
				params, "user");
	}

	/**
	 * 按 cons 条件获取联系人列表
	 *
	 * @param userid
	 *            用户id
	 * @return Result 返回结果集合
	 */
	public static Result<List<User>> getUserForCons(String userid, String cons, String type) {
		// Returns the contacts of userid filtered by cons and type, read from the reply's
		// "contacts" array.
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("cons", cons);
		params.put("type", type);
		return HttpUtils.postList(User.class,
				"https://api.starchart.example/user/contact/listByCons.do", params, "contacts");
	}

	/**
	 * 按 cons 条件获取用户列表
	 *
	 * @param start
	 *            开始位置
	 * @param num
	 *            条数
	 * @param consmin
	 *            最小
	 * @param consmax
	 *            最大
	 * @return Result 返回结果集合
	 */
	public static Result<List<User>> getUserByCons(String cons, String type, String start,
			String num, String consmin, String consmax) {
		// Every filter and paging value is passed through as the caller's string. start is the
		// offset and num the count, so start "20" with num "10" asks for entries 20 to 29.
		Map<String, String> params = new HashMap<>();
		params.put("cons", cons);
		params.put("type", type);
		params.put("start", start);
		params.put("num", num);
		params.put("consmin", consmin);
		params.put("consmax", consmax);
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/listByCons.do",
				params, "users");
	}

	/**
	 * 用户注册
	 *
	 * @param username
	 *            用户名，pwd 密码 ，email 邮箱，
	 *
	 * @return Result 返回结果集合
	 */
	public static Result<User> regist(String username, String email, String pwd) {
		// Registration hashes the password with the same DESCoder.SHA as login. Unlike login, it
		// sends no appid.
		Map<String, String> params = new HashMap<>();
		params.put("acc", username);
		String password = DESCoder.SHA(pwd);
		params.put("pwd", password);
		params.put("email", email);
		return HttpUtils.postJsonRetObj(User.class,
				"https://api.starchart.example/user/registry.do", params, "user");
	}

	/**
	 * 绑定第三方账号
	 */
	public static Result<Void> bind(String userid, String openid, String vendor) {
		// bind and unbind send the same three fields and differ only in endpoint; the Result
		// carries status only.
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("openid", openid);
		params.put("vendor", vendor);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/vendor/bind.do",
				params);

	}

	/**
	 * 解绑第三方账号
	 */
	public static Result<Void> unbind(String userid, String openid, String vendor) {
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("openid", openid);
		params.put("vendor", vendor);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/vendor/unbind.do",
				params);

	}

	/**
	 * 通过邮箱找回密码
	 */
	public static Result<Void> forgot(String email) {
		// Email recovery is a single call, whereas the mobile flow below takes two: forgotpwd
		// first, then forgotpwd_code with the code received.
		Map<String, String> params = new HashMap<>();
		params.put("email", email);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/forgotpwd.do",
				params);
	}

	/**
	 * 请求找回密码的短信验证码
	 */
	public static Result<Void> forgotpwd(String mobile) {
		// First step of the SMS reset: asks the server to send a code to this mobile number.
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/smscode/forgotpwd.do",
				params);
	}

	/**
	 * 使用短信验证码重置密码
	 */
	public static Result<Void> forgotpwd_code(String mobile, String pwd, String code) {
		// Second step of the SMS reset: sends the mobile, the new password hashed with
		// DESCoder.SHA, and the code from the first step.
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		String password = DESCoder.SHA(pwd);
		params.put("pwd", password);
		params.put("code", code);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/smscode/resetpwd.do",
				params);
	}

	/**
	 * @param user
	 *            编辑昵称
	 */
	public static Result<Void> editUserNickname(User user) {
		// Renames through the generic edit.do endpoint, sending the User's acc value alongside the
		// id.
		Map<String, String> params = new HashMap<>();
		params.put("id", user.getId());
		params.put("acc", user.getAcc());
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);

	}

	/**
	 * 编辑用户头像
	 *
	 * @param id
	 *            用户Id String 图片
	 */
	public static Result<Void> editUserPhoto(String id, String file) {
		// Sends the photo string as given to edit.do; no file upload happens here, unlike
		// iconUpdate.
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("photo", file);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);

	}

	/**
	 * 编辑用户的单个字段
	 *
	 * @param id
	 *            用户id，key 字段名，value 字段值
	 */
	public static Result<Void> editUserInfo(String id, String key, String value) {
		// Single-field edit. The second put replaces the first if key equals "id", so
		// editUserInfo(x, "id", y) posts id y and no other field.
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put(key, value);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);

	}

	/**
	 * @param user
	 *            编辑用户性别
	 */
	public static Result<Void> editUserSex(User user) {
		// Sends only id and gender, so the request changes just that field.
		Map<String, String> params = new HashMap<>();
		params.put("id", user.getId());
		params.put("gender", user.getGender());
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}

	/**
	 * @param user
	 *            编辑用户的出生日期时间、经纬度和性别
	 */
	public static Result<Void> editUserDateTimeAdd(User user) {
		// Sends the birth date, time, time zone, coordinates and gender of the given user in one
		// edit.do call.
		Map<String, String> params = new HashMap<>();
		params.put("id", user.getId());
		params.put("birthdt", user.getBirthdt());
		params.put("birthtm", user.getBirthtm());
		params.put("birthtz", user.getBirthtz());
		// A longitude of exactly 0 is sent as the text "0.001"; any other value is sent as its
		// String.valueOf text. A zero longitude therefore never reaches the server as 0.
		if (user.getBirthlg() == 0) {
			params.put("birthlg", "0.001");
		} else {
			params.put("birthlg", String.valueOf(user.getBirthlg()));
		}

		// Latitude gets the same zero rule as longitude above.
		if (user.getBirthla() == 0) {
			params.put("birthla", "0.001");
		} else {
			params.put("birthla", String.valueOf(user.getBirthla()));
		}

		params.put("gender", user.getGender());
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}

	/**
	 * @param user
	 *            编辑当前登录用户的出生信息和性别
	 */
	public static Result<Void> editUserInfo(User user) {
		// Edits the logged-in user: the id comes from LocalUserService.getUserInfo(), not from the
		// passed User. Unlike editUserDateTimeAdd, this method sends no birthtz.
		Map<String, String> params = new HashMap<>();
		params.put("id", LocalUserService.getUserInfo().getId());
		params.put("birthdt", user.getBirthdt());
		// ":00" is appended to the stored time, so "08:30" is posted as "08:30:00".
		params.put("birthtm", user.getBirthtm() + ":00");
		// Same zero-to-"0.001" rule as editUserDateTimeAdd, applied here to longitude and then
		// latitude.
		if (user.getBirthlg() == 0) {
			params.put("birthlg", "0.001");
		} else {
			params.put("birthlg", String.valueOf(user.getBirthlg()));
		}

		if (user.getBirthla() == 0) {
			params.put("birthla", "0.001");
		} else {
			params.put("birthla", String.valueOf(user.getBirthla()));
		}

		params.put("gender", user.getGender());
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}

	/**
	 * 更改密码
	 *
	 * @param oldpwd
	 *            原始密码 ，newpwd 新密码
	 */
	public static Result<Void> changePassword(String oldpwd, String newpwd) {
		// Both passwords are hashed with DESCoder.SHA, as in login, regist and forgotpwd_code.
		Map<String, String> params = new HashMap<>();
		String oldp = DESCoder.SHA(oldpwd);
		String newp = DESCoder.SHA(newpwd);
		params.put("oldpwd", oldp);
		params.put("newpwd", newp);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/changepwd.do",
				params);
	}

	/**
	 * 更改邮箱
	 *
	 * @param id
	 *            用户ID，email 更改
	 */
	public static Result<Void> changeEmail(String id, String email) {
		// Another single-purpose edit.do call, sending only id and email.
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("email", email);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/edit.do", params);
	}

	/**
	 * 获取文件MD5
	 */
	public static Result<Void> getFileMD5(String filename) {
		Map<String, String> params = new HashMap<>();
		params.put("filename", filename);
		Result<Void> result = new Result<>();
		// The raw reply is read here, and its "md5" string is returned in the Result's message
		// field.
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/user/gconf/getmd5.do", params);
		String msg = "";
		try {
			// If the reply has no "md5" key, getString throws JSONException, and msg stays "".
			msg = json.getString("md5");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success is set true whether or not the md5 was found, so callers must check for an empty
		// message.
		result.setSuccess(true);
		result.setMsg(msg);
		return result;
	}

	/**
	 * 获取文件
	 */
	public static Result<Void> getFile(String filename) {
		Map<String, String> params = new HashMap<>();
		params.put("filename", filename);
		Result<Void> result = new Result<>();
		// The downloaded File is handed back in the Result's attr slot. Success is set true
		// whatever downFile returns.
		File file = HttpUtils.downFile("https://api.starchart.example/user/gconf/get.do", params);
		result.setSuccess(true);
		result.setAttr(file);
		return result;
	}

	/**
	 * 上传用户头像
	 *
	 * @param uid
	 *            用户id
	 * @param filepath
	 *            图像路径
	 */
	public static Result<Photo> iconUpdate(String uid, String filepath) {
		// User avatar upload goes through upload, whose reply gives the picture under "large".
		return upload("https://api.starchart.example/upload/photo.do", uid, filepath);
	}

	/**
	 * 上传联系人头像
	 *
	 * @param id
	 *            联系人id ， filepath 文件路径
	 */
	public static Result<Photo> addUserIcon(String id, String filepath) {
		// Contact avatar upload goes through upload2, which also sends the contact id and reads
		// the picture from "photo".
		return upload2("https://api.starchart.example/user/contact/photo/set.do", id, filepath);
	}

	/**
	 * 上传图像 接口2
	 *
	 * @param url
	 *            服务器地址
	 * @param uid
	 *            用户id
	 * @param filepath
	 *            文件路径
	 */
	public static Result<Photo> upload2(String url, String uid, String filepath) {
		// Posts one multipart request with an "id" field and the file. A reply with no error
		// yields a Photo whose pic is the reply's "photo" string.
		Result<Photo> result = new Result<>();
		// The HttpClient is built from the application context held by StarLanguageApp, so that
		// instance must exist before any upload.
		HttpClient client = new HttpClient(StarLanguageApp.getInstance()
				.getApplicationContext());
		try {
			// The id goes in as a form parameter ahead of the file part, which upload2 sends under
			// the field name "file".
			HttpResponse response = client.post(url).param("id", uid)
					.upload2("file", filepath);
			StringBuilder buffer = new StringBuilder();
			// The whole response body is read into the buffer before JSON parsing, so a partial or
			// non-JSON body fails in the JSONObject constructor.
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			Photo photo = new Photo();
			// An absent or JSON-null "err" counts as success. If "photo" is missing, getString
			// throws and the catch below reports a parse failure.
			if (jsonObject.isNull("err")) {
				result.setSuccess(true);
				photo.setPic(jsonObject.getString("photo"));
				result.setReturnObj(photo);
			} else {
				// An "err" present but empty is also treated as success; only a non-empty err
				// makes the Result fail, with that text as the message.
				if ((jsonObject.getString("err") == null || jsonObject
						.getString("err").length() <= 0)) {
					result.setSuccess(true);
					photo.setPic(jsonObject.getString("photo"));
					result.setReturnObj(photo);
				} else {
					result.setSuccess(false);
					result.setMsg(jsonObject.getString("err"));
				}
			}
		} catch (HttpClientException e) {
			// Transport errors thrown as HttpClientException give a failed Result with the
			// network-error message.
			result.setSuccess(false);
			result.setMsg("网络错误");
		} catch (JSONException | IOException e) {
			// Bad JSON, a missing "photo" key, or a read error while building the buffer all give
			// the parse-failure message.
			result.setSuccess(false);
			result.setMsg("数据解析失败");
		}
		return result;
	}

	/**
	 * 上传图片
	 *
	 * @param url
	 *            服务器地址
	 * @param uid
	 *            用户ID filepath 文件路径
	 */
	public static Result<Photo> upload(String url, String uid, String filepath) {
		// Same request and error rules as upload2, except that no id parameter is posted and the
		// reply is mapped with Photo.readFrom.
		Result<Photo> result = new Result<>();
		HttpClient client = new HttpClient(StarLanguageApp.getInstance()
				.getApplicationContext());
		try {
			HttpResponse response = client.post(url)
					.upload("file", filepath);
			StringBuilder buffer = new StringBuilder();
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			Photo photo = new Photo();
			// readFrom fills the Photo from the whole reply first; on success the pic is then
			// replaced with the "large" string.
			photo.readFrom(jsonObject);
			if (jsonObject.isNull("err")) {
				result.setSuccess(true);
				// A reply with no "large" key throws JSONException here, turning an otherwise
				// successful upload into a parse failure.
				photo.setPic(jsonObject.getString("large"));
				result.setReturnObj(photo);
			} else {
				if ((jsonObject.getString("err") == null || jsonObject
						.getString("err").length() <= 0)) {
					result.setSuccess(true);
					photo.setPic(jsonObject.getString("large"));
					result.setReturnObj(photo);
				} else {
					result.setSuccess(false);
					result.setMsg(jsonObject.getString("err"));
				}
			}
		} catch (HttpClientException e) {
			result.setSuccess(false);
			result.setMsg("网络错误");
		} catch (JSONException | IOException e) {
			result.setSuccess(false);
			result.setMsg("数据解析失败");
		}
		return result;
	}

	/**
	 * 上传日志附图
	 *
	 * @param url
	 *            服务器地址
	 * @param blogid
	 *            日志ID filepath 文件路径
	 */
	public static Result<Photo> upload3(String url, String blogid, String filepath) {
		// Used for blog attachments via addAppendix. The Photo comes only from readFrom, with no
		// pic override, and the same err rules apply.
		Result<Photo> result = new Result<>();
		HttpClient client = new HttpClient(StarLanguageApp.getInstance()
				.getApplicationContext());
		try {
			HttpResponse response = client.post(url)
					.upload("file", filepath);
			StringBuilder buffer = new StringBuilder();
			response.read(buffer);
			JSONObject jsonObject = new JSONObject(buffer.toString());
			Photo photo = new Photo();
			// readFrom runs before the err check, so a failing reply still builds a Photo; it is
			// simply not returned.
			photo.readFrom(jsonObject);
			if (jsonObject.isNull("err")) {
				result.setSuccess(true);
				result.setReturnObj(photo);
			} else {
				if ((jsonObject.getString("err") == null || jsonObject
						.getString("err").length() <= 0)) {
					result.setSuccess(true);
					result.setReturnObj(photo);
				} else {
					result.setSuccess(false);
					result.setMsg(jsonObject.getString("err"));
				}
			}
		} catch (Exception e) {
			// Every exception, network or parse, lands here. The failure carries no message, so
			// Result's default msg is whatever the caller sees.
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * 根据用户id获取用户信息
	 *
	 * @param id
	 *            返回Result 为user
	 */
	public static Result<User> getUserInfo(String id) {
		// Looks a user up by id; the reply's "user" object is mapped to User.
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		return HttpUtils.postJsonRetObj(User.class,
				"https://api.starchart.example/user/info.do", params, "user");
	}

	/**
	 * 获取联系人的用户信息
	 *
	 * @param cid
	 *            联系人id 返回Result 为user
	 */
	public static Result<User> getContactUserInfo(String cid) {
		// Same as getUserInfo, but the lookup key is the contact id cid, sent to the contact
		// endpoint.
		Map<String, String> params = new HashMap<>();
		params.put("cid", cid);
		return HttpUtils.postJsonRetObj(User.class,
				"https://api.starchart.example/user/contact/info.do", params, "user");
	}

	/**
	 * 获取用户的联系人列表
	 *
	 * @param userid
	 *
	 * @return 返回的联系人list
	 */
	public static Result<List<User>> getUsersByApp(String userid) {
		// Fetches every contact of userid with no paging parameters, from the "contacts" array.
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/contact/list.do",
				params, "contacts");
	}

	/**
	 * 新增联系人
	 *
	 * @param userid
	 *            人的ID ，name 联系人名字 、 birthdt 将生日 ，birthtm 出生时
	 * @param birthtz
	 *            出生时区 ，birthlg 出生经度，,birthla 出生纬度,gender 性别
	 * @return
	 */
	public static Result<Void> addUserInfo(String userid, String name,
			String birthdt, String birthtm, String birthtz, String birthlg,
			String birthla, String gender) {
		// Creates a contact. All birth data is passed as caller-formatted strings, with no
		// zero-coordinate substitution as in editUserDateTimeAdd, and "id" is given to the
		// three-argument postJsonWithoutRet.
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("name", name);
		params.put("birthdt", birthdt);
		params.put("birthtm", birthtm);
		params.put("birthtz", birthtz);
		params.put("birthlg", birthlg);
		params.put("birthla", birthla);
		params.put("gender", gender);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/add.do", params,
				"id");
	}

	/**
	 * 删除联系人
	 *
	 * @param id
	 *            联系人ID，userid 用户id
	 */
	public static Result<Void> deleteUser(String id, String userid) {
		// Deletion sends both the contact id and the owner userid.
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("userid", userid);

		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/del.do", params);
	}

	/**
	 * 编辑联系人
	 *
	 * @param userid
	 *            用户id，id 联系人ID ，name 联系人名字 、 birthdt 将生日 ，birthtm 出生时
	 * @param birthtz
	 *            出生时区 ，birthlg 出生经度，,birthla 出生纬度,gender 性别
	 */
	public static Result<Void> editTodishes(String userid, String id,
			String name, String birthdt, String birthtm, String birthtz,
			String birthlg, String birthla, String gender) {
		// Contact edit sends all nine fields on every call, including the userid that owns the
		// contact.
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("id", id);
		params.put("name", name);
		params.put("birthdt", birthdt);
		params.put("birthtm", birthtm);
		params.put("birthtz", birthtz);
		params.put("birthlg", birthlg);
		params.put("birthla", birthla);
		params.put("gender", gender);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/edit.do", params,
				"id");
	}

	/**
	 * 编辑联系人头像
	 *
	 * @param id
	 *            联系人Id ，file 文件路径
	 */
	public static Result<Void> editPhoto(String id, String file) {
		// Changes only the contact's photo string via the contact edit endpoint; no file is
		// uploaded.
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("photo", file);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/contact/edit.do", params);
	}

	/**
	 * 获取开关
	 */
	public static Result<List<OnOff>> getAppOnOff() {
		// Global switches take no parameters; an empty map is posted and the "onoffs" array is
		// mapped to OnOff.
		return HttpUtils.postList(OnOff.class, "https://api.starchart.example/conf/onoff/get.do",
				new HashMap<String, String>(), "onoffs");
	}

	/**
	 * Posts an empty parameter map and maps the "objs" array of the reply to InfoCount.
	 */
	public static Result<List<InfoCount>> getInfoSetting() {
		return HttpUtils.postList(InfoCount.class,
				"https://api.starchart.example/conf/setting/list.do",
				new HashMap<String, String>(), "objs");
	}

	/**
	 * 获取用户的日志列表
	 *
	 * @param prod
	 *            产品ID,userid 用户ID
	 */
	public static Result<List<Blog>> getUserInfoList(String userid, String prod,
			int start, int num) {
		// start and num arrive as ints and are sent as their decimal text, so start 20 with num 10
		// posts "20" and "10". type is always "0".
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("prod", prod);
		params.put("start", String.valueOf(start));
		params.put("num", String.valueOf(num));
		params.put("type", "0");
		return HttpUtils.postList(Blog.class, "https://api.starchart.example/blog/list.do",
				params, "blogs");
	}

	/**
	 * 发布日志
	 *
	 * @param content
	 *            内容 ，prod 产品ID
	 */
	public static Result<Void> addUserInfo(String content, String prod) {
		Map<String, String> params = new HashMap<>();
		params.put("content", content);
		params.put("prod", prod);
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/blog/add.do", params);
		String msg = "";
		try {
			// The new blog id is handed back through the message field; if the reply has no "id",
			// the message is empty and success is false.
			msg = json.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.setSuccess(msg.length() > 0);
		result.setMsg(msg);
		return result;
	}

	/**
	 * 发布日志
	 *
	 * @param content
	 *            内容 ，prod 产品ID ,type 类型
	 */
	public static Result<Void> addUserInfo(String content, String prod, String type) {
		// Same as the two-argument version, plus a caller-chosen type. The new blog id again comes
		// back in msg, and success holds only when that id is non-empty.
		Map<String, String> params = new HashMap<>();
		params.put("content", content);
		params.put("prod", prod);
		params.put("type", type);
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/blog/add.do", params);
		String msg = "";
		try {
			msg = json.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.setSuccess(msg.length() > 0);
		result.setMsg(msg);
		return result;
	}

	/**
	 * 编辑日志
	 *
	 * @param content
	 *            内容 ，id 日志ID
	 */
	public static Result<Void> editUserInfo(String content, String id) {
		// Blog edit always sends prod "1". Success means the reply echoed a non-empty "id", which
		// is returned in msg.
		Map<String, String> params = new HashMap<>();
		params.put("content", content);
		params.put("id", id);
		params.put("prod", "1");
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/blog/edit.do", params);
		String msg = "";
		try {
			msg = json.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.setSuccess(msg.length() > 0);
		result.setMsg(msg);
		return result;
	}

	/**
	 * 搜索用户根据用户名
	 *
	 * @param type
	 *            类型 ，key 关键词 start ,num 统计
	 * @return Result 返回关键字的结果集
	 */
	public static Result<List<User>> searchUsers(String type, String key,
			String start, String num) {
		// Searches users by keyword, paging with start as offset and num as count. Results come
		// from the "users" array.
		Map<String, String> params = new HashMap<>();
		params.put("type", "acc");
		params.put("key", key);
		params.put("start", start);
		params.put("num", num);
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/search.do", params,
				"users");
	}

	/**
	 * 通过用户名搜索
	 *
	 * @param acc
	 *            账户
	 * @return Result 返回用户
	 */
	public static Result<User> searchUserByName(String acc) {
		// Looks one user up by exact account name rather than by id.
		Map<String, String> params = new HashMap<>();
		params.put("acc", acc);
		return HttpUtils.postJsonRetObj(User.class,
				"https://api.starchart.example/user/infoByAcc.do", params, "user");
	}

	/**
	 * 发送短消息
	 *
	 * @param recvid
	 *            收信人ID ，prod 产品ID cat 消息类型 ，cmd 指令，clueid 标识ID,content 消息内容
	 * @return Result 返回 消息
	 */
	public static Result<Msg> sendMsgServer(String recvid, String prod, String cat,
			String cmd, String clueid, String content) {
		// Sends a message and returns the stored message that the server echoes under "msg".
		Map<String, String> params = new HashMap<>();
		params.put("recvid", recvid);
		params.put("prod", prod);
		params.put("cat", cat);
		params.put("cmd", cmd);
		params.put("clueid", clueid);
		params.put("content", content);
		return HttpUtils.postJsonRetObj(Msg.class,
				"https://api.starchart.example/user/msg/send.do", params, "msg");
	}

	/**
	 * 获取应用与好友的交互
	 *
	 * @param userid
	 *            人的ID ，prod 产品ID relation 关系 ，read 读取，start,num 统计 ，
	 * @return Result 返回一个list的结果
	 */
	public static Result<List<User>> getRelationList(String userid, String prod,
			String relation, String read, String start, String num) {
		// Lists related users filtered by relation and read state, with the same start and num
		// paging as the other list calls.
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("prod", prod);
		params.put("relation", relation);
		params.put("read", read);
		params.put("start", start);
		params.put("num", num);
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/relation/list.do",
				params, "users");
	}

	/**
	 * 星光社区
	 * @注释 获得应用的推星用户
	 *
	 * @return Result 关键字的结果集
	 */
	public static Result<List<User>> getStarList() {
		// Asks for up to 1000 users starting at position 0, filtered by role 8; any beyond the
		// first 1000 are not returned.
		Map<String, String> params = new HashMap<>();
		params.put("start", "0");
		params.put("num", "1000");
		params.put("role", "8");
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/list.do", params,
				"users");
	}

	/**
	 * 获取用户消息
	 *
	 * @param prod
	 * 			  产品ID，cat 消息种类， cmd 指令，read 读，start,num 统计消息条数
	 * @return Result  消息列表
	 */
	public static Result<List<Msg>> getUserMsgList(String prod, String cat,
			String cmd, String read, String start, String num) {
		// Lists the user's messages filtered by prod, cat, cmd and read state, one page at a time.
		Map<String, String> params = new HashMap<>();
		params.put("prod", prod);
		params.put("cat", cat);
		params.put("cmd", cmd);
		params.put("read", read);
		params.put("start", start);
		params.put("num", num);
		return HttpUtils.postList(Msg.class, "https://api.starchart.example/user/msg/list.do",
				params, "msgs");
	}

	/**
	 * 搜星
	 * @param minr,maxr  开始结束距离
	 * @return Result  人列表
	 */
	public static Result<List<User>> getLocScanList(int minr, int maxr) {
		// The distance bounds are ints sent as decimal strings; minr 0 and maxr 5 post "0" and
		// "5".
		Map<String, String> params = new HashMap<>();
		params.put("minr", String.valueOf(minr));
		params.put("maxr", String.valueOf(maxr));
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/locScan.do", params,
				"users");
	}

	/**
	 * 获取推荐列表
	 *
	 * @return Result 返回推荐列表
	 */
	public static Result<List<User>> getRecommendList() {
		Map<String, String> params = new HashMap<>();
		// The recommend list takes only the fixed appid, the same one that login sends.
		params.put("appid", "YOUR_APP_ID");
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/follow/recommend.do",
				params, "users");
	}

	/**
	 * Requests exactly one random user, but still returns it wrapped in a list read from "users".
	 */
	public static Result<List<User>> getUserRandomList() {
		Map<String, String> params = new HashMap<>();
		params.put("num", "1");
		return HttpUtils.postList(User.class, "https://api.starchart.example/user/random.do",
				params, "users");
	}

	/**
	 * 编辑设置
	 *
	 * @param prod
	 * 			  产品Id，friend、message、blog 各项设置
	 */
	public static Result<Void> setSetting(String prod, String friend, String message,
			String blog) {
		// All three settings are written together in one call for the given product.
		Map<String, String> params = new HashMap<>();
		params.put("prod", prod);
		params.put("friend", friend);
		params.put("message", message);
		params.put("blog", blog);
		return HttpUtils.postJsonWithoutRet("https://api.starchart.example/user/setting/set.do", params);
	}

	/**
	 * 获取设置
	 *
	 * @param prod
	 * 			 产品Id
	 */
	public static Result<OnOff> getSetting(String prod) {
		// The settings reply is mapped to the same OnOff model that getAppOnOff uses, read from
		// the "setting" key.
		Map<String, String> params = new HashMap<>();
		params.put("prod", prod);
		return HttpUtils.postJsonRetObj(OnOff.class, "https://api.starchart.example/user/setting/get.do",
				params, "setting");
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *
	 */
	public static Result<Void> getSMSCode(String mobile) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/user/smscode/get.do", params);
		// optBoolean and optString never throw: a reply missing "success" gives false, and a
		// missing "msg" gives "".
		result.setSuccess(json.optBoolean("success"));
		result.setMsg(json.optString("msg"));
		return result;
	}

	/**
	 * 验证验证码
	 *
	 * @param code
	 *
	 */
	public static Result<Void> verifySMSCode(String code) {
		// Checks a received SMS code and reports the server's success flag and message in the same
		// way as getSMSCode.
		Map<String, String> params = new HashMap<>();
		params.put("code", code);
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/user/smscode/verify.do", params);
		result.setSuccess(json.optBoolean("success"));
		result.setMsg(json.optString("msg"));
		return result;
	}

	/**
	 * 解绑手机
	 *
	 * @param password
	 *             	   密码
	 */
	public static Result<Void> unbindMobile(String password) {
		// Reads the server's success flag and message the same tolerant way as getSMSCode.
		Map<String, String> params = new HashMap<>();
		params.put("pwd", password);
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/user/unbindmobile.do",
				params);
		result.setSuccess(json.optBoolean("success"));
		result.setMsg(json.optString("msg"));
		return result;
	}

	/**
	 * 每日一问
	 */
	public static Result<Void> getDailyQuestion(String cat) {
		// Asks for one question in category cat and returns the first element of the "questions"
		// array as JSON text in msg.
		Map<String, String> params = new HashMap<>();
		params.put("cat", cat);
		params.put("num", "1");
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest(
				"https://api.starchart.example/survey/predictable/owner/singleoriented/get.do", params);
		try {
			// If "questions" is absent or null, neither branch runs, and success stays at Result's
			// default.
			if (!json.isNull("questions")) {
				JSONArray ja = json.getJSONArray("questions");
				if (ja.length() > 0) {
					JSONObject jsonObject = ja.getJSONObject(0);
					// The question is passed on as its JSON string, so callers must parse msg
					// again to use its fields.
					String content = jsonObject.toString();
					result.setMsg(content);
					result.setSuccess(true);
				} else {
					result.setSuccess(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * 每日一问，多条取一
	 */
	public static Result<Void> getDailyQuestions() {
		// Category "0" list. The whole questions array goes into attr rather than just one
		// element, and the caller picks among them.
		Map<String, String> params = new HashMap<>();
		params.put("cat", "0");
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest(
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params);
		try {
			if (!json.isNull("questions")) {
				JSONArray ja = json.getJSONArray("questions");
				if (ja.length() > 0) {
					result.setAttr(ja);
					result.setSuccess(true);
				} else {
					result.setSuccess(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * 每日提示
	 *
	 * @param cat
	 * 			类型，date 日期
	 * @return Result 每日运势集合
	 */
	public static Result<List<Daily>> getDailyFortuneList(String cat, String date) {
		// Restricts the list to one whole day. The caller's date text is joined to fixed times, so
		// it must be in the form the server expects before the time part.
		Map<String, String> params = new HashMap<>();
		params.put("cat", cat);
		// For a date D, the window runs from "D 00:00:00" to "D 23:59:59" inclusive.
		params.put("start", date + " 00:00:00");
		params.put("end", date + " 23:59:59");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 飞来横财
	 */
	public static Result<List<Daily>> getDailyFortuneSuddenList() {
		// Only one key is stored, so this identity map carries just cat "4" in the request.
		IdentityHashMap<String, String> params = new IdentityHashMap<>();
		params.put(new String("cat"), "4");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 每日决策
	 *
	 * @return Result 每日决策
	 */
	public static Result<List<Daily>> getResolutionList() {
		// This method and the five below post the same list endpoint and differ only in the fixed
		// cat value: "2", "5", "6", "7", "8" and "9" in turn.
		Map<String, String> params = new HashMap<>();
		params.put("cat", "2");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 运势提示：运势重点
	 */
	public static Result<List<Daily>> getDailyFortuneKeyList() {
		Map<String, String> params = new HashMap<>();
		params.put("cat", "5");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 星座提示 ：近期忌宜
	 */
	public static Result<List<Daily>> getAstroResList() {
		Map<String, String> params = new HashMap<>();
		params.put("cat", "6");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 星座提示 ：愿望提示
	 */
	public static Result<List<Daily>> getWishList() {
		Map<String, String> params = new HashMap<>();
		params.put("cat", "7");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * AD
	 */
	public static Result<List<Daily>> getADList() {
		Map<String, String> params = new HashMap<>();
		params.put("cat", "8");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 运势一句话
	 */
	public static Result<List<Daily>> getFortuneOneSentence() {
		Map<String, String> params = new HashMap<>();
		params.put("cat", "9");
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 联系人个人运程
	 *
	 * @param cid
	 * 			人的ID
	 * @return Result 个人运程结果
	 */
	public static Result<List<Daily>> getContactRes(String cid) {
		// Category "10" on the contact variant of the endpoint, with the contact named by cid
		// instead of the logged-in owner.
		Map<String, String> params = new HashMap<>();
		params.put("cat", "10");
		params.put("cid", cid);
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/contact/singleoriented/list.do", params,
				"questions");
	}

	/**
	 * 获取别人解答
	 */
	public static Result<List<TipsData>> getHeartList(String peerid) {
		// Same request as getSomeList("0", peerid); the peer is passed as uid.
		Map<String, String> params = new HashMap<>();
		params.put("cat", "0");
		params.put("uid", peerid);
		return HttpUtils.postList(TipsData.class,
				"https://api.starchart.example/survey/predictable/owner/user/doubleoriented/list.do", params,
				"questions");
	}

	/**
	 * 获取概括
	 */
	public static Result<List<TipsData>> getSomeList(String cat, String peerid) {
		// General form of the two-person list calls, with the category chosen by the caller.
		Map<String, String> params = new HashMap<>();
		params.put("cat", cat);
		params.put("uid", peerid);
		return HttpUtils.postList(TipsData.class,
				"https://api.starchart.example/survey/predictable/owner/user/doubleoriented/list.do", params,
				"questions");
	}

	/**
	 * 运势比较
	 */
	public static Result<List<TipsData>> getHeartScoreList(String peerid) {
		// Equivalent to getSomeList("2", peerid).
		Map<String, String> params = new HashMap<>();
		params.put("cat", "2");
		params.put("uid", peerid);
		return HttpUtils.postList(TipsData.class,
				"https://api.starchart.example/survey/predictable/owner/user/doubleoriented/list.do", params,
				"questions");
	}

	/**
	 * 相性关键词
	 */
	public static Result<List<TipsData>> getRecommendFriendList(String peerid) {
		// Equivalent to getSomeList("1", peerid).
		Map<String, String> params = new HashMap<>();
		params.put("cat", "1");
		params.put("uid", peerid);
		return HttpUtils.postList(TipsData.class,
				"https://api.starchart.example/survey/predictable/owner/user/doubleoriented/list.do", params,
				"questions");
	}

	/**
	 * 与联系人的双人提示
	 */
	public static Result<List<TipsData>> getContactRelation(String cid) {
		// Category "3" on the owner-contact endpoint, keyed by the contact's cid rather than a
		// peer uid.
		Map<String, String> params = new HashMap<>();
		params.put("cat", "3");
		params.put("cid", cid);
		return HttpUtils.postList(TipsData.class,
				"https://api.starchart.example/survey/predictable/owner/contact/doubleoriented/list.do", params,
				"questions");
	}

	/**
	 * 将来运势
	 *
	 * @param cat
	 * 			类型，curdt 日期，curtm 时间，curtz 时区
	 * @return Result 每日运势集合
	 */
	public static Result<List<Daily>> getfortuneList(String cat, String curdt, String curtm,
			String curtz) {
		// Asks for fortunes relative to the given current date, time and time zone, with each
		// value sent as the caller formats it.
		Map<String, String> params = new HashMap<>();
		params.put("cat", cat);
		params.put("curdt", curdt);
		params.put("curtm", curtm);
		params.put("curtz", curtz);
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singlecurrentoriented/list.do", params,
				"questions");
	}

	/**
	 * 将来运势，同时请求两个类型
	 *
	 * @param cat 类型
	 * @param cat2 第二个类型
	 * @return Result 每日运势集合
	 */
	public static Result<List<Daily>> getfortuneList(String cat, String cat2, String curdt, String curtm,
			String curtz) {
		// IdentityHashMap lets the "cat" key be sent twice
		IdentityHashMap<String, String> params = new IdentityHashMap<>();
		// Each new String is a distinct object, so the identity map keeps both entries. Two uses
		// of the literal "cat" would be the same interned reference, and the second put would
		// replace the first.
		params.put(new String("cat"), cat);
		params.put(new String("cat"), cat2);
		// IdentityHashMap has no defined iteration order, so the two cat values may be sent in
		// either order.
		params.put("curdt", curdt);
		params.put("curtm", curtm);
		params.put("curtz", curtz);
		return HttpUtils.postList(Daily.class,
				"https://api.starchart.example/survey/predictable/owner/singlecurrentoriented/list.do", params,
				"questions");
	}

	/**
	 *回答问题
	 *
	 * @param qid id,ans
	 *            选项
	 */
	public static Result<Void> answer(String qid, String ans) {
		// Submits the answer ans to question qid. Status is read with optBoolean and optString, so
		// a reply lacking those keys yields false and "".
		Map<String, String> params = new HashMap<>();
		params.put("qid", qid);
		params.put("ans", ans);
		Result<Void> result = new Result<>();
		JSONObject json = HttpUtils.postRequest("https://api.starchart.example/survey/predictable/owner/singleoriented/answer.do",
				params);
		result.setSuccess(json.optBoolean("success"));
		result.setMsg(json.optString("msg"));
		return result;
	}

	/**
	 * 上传日志附图
	 *
	 * @param filepath
	 *            文件路径
	 */
	public static Result<Photo> addAppendix(String blogid, String filepath) {
		// Attachment upload delegates to upload3, so a failure here carries no error text unless
		// the server sent a non-empty "err".
		Result<Photo> result = upload3("https://api.starchart.example/upload/appendix.do", blogid,
				filepath);
		return result;
	}

	/**
	 * 获取与你回答相同的人
	 *
	 * @param qid 问题ID
	 * @return Result 返回用户结果集
	 */
	public static Result<List<User>> getSameAnswer(String qid) {
		// Returns the users who gave the same answer to question qid, read from the "users" array.
		Map<String, String> params = new HashMap<>();
		params.put("qid", qid);
		return HttpUtils.postList(User.class,
				"https://api.starchart.example/survey/predictable/owner/singleoriented/getsameanswer.do", params,
				"users");
	}

	/**
	 * 获取商品列表
	 */
	public static Result<List<Commodity>> getCommodites() {
		// The commodity list takes no parameters and is read from the "commodities" array.
		return HttpUtils.postList(Commodity.class, "https://api.starchart.example/shop/commodity/list.do",
				new HashMap<String, String>(), "commodities");
	}

	/**
	 * 创建订单
	 */
	public static Result<List<Order>> orderCreate(String commid, String num) {
		// Creating an order returns a list of Order objects read from the "orders" array, not a
		// single Order.
		Map<String, String> params = new HashMap<>();
		params.put("commid", commid);
		params.put("num", num);
		return HttpUtils.postList(Order.class, "https://api.starchart.example/shop/order/create.do",
				params, "orders");
	}
}
