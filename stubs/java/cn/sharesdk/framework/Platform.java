/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, written for this app: one social platform
 * (the subclasses SinaWeibo, QZone, Douban) to sign in with and to share to.
 *
 * There is no network and no sign-in page. The account is the one the host sets through the system
 * properties xingli.share.<NAME>.id, .name, .icon and (optionally) .gender, NAME being the
 * platform's NAME constant (e.g. xingli.share.SinaWeibo.id). authorize() and showUser() answer on a
 * new background thread, as the app expects (its callbacks call Looper.prepare() and hop to the UI
 * thread themselves): with that account (onComplete, after which isValid() is true and getDb() holds
 * it), or with onCancel when no id is set. share() logs the content on System.out and completes.
 * A listener set just after the call still gets the answer (LoginActivity sets it after showUser).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** How long an answer waits for a listener that is set only after the call. */
	private static final long LISTENER_WAIT_MS = 2000;

	private final Context context;
	private final PlatformDb db;
	private volatile PlatformActionListener listener;
	private volatile boolean valid;

	protected Platform(Context context) {
		this.context = context;
		this.db = new PlatformDb(getName());
	}

	/** The platform's NAME constant. */
	public abstract String getName();

	public Context getContext() {
		return context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether an authorisation has succeeded (and the account was not removed since). */
	public boolean isValid() {
		return valid;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Signs in with the host's account for this platform; answers on a background thread. */
	public void authorize() {
		run("authorize", new Runnable() {
			public void run() {
				HashMap<String, Object> res = signIn();
				if (res == null) {
					cancel(ACTION_AUTHORIZING);
				} else {
					complete(ACTION_AUTHORIZING, res);
				}
			}
		});
	}

	/**
	 * Fetches the signed-in user (account null: oneself), signing in first when needed; answers on a
	 * background thread with the user's fields.
	 */
	public void showUser(final String account) {
		run("showUser", new Runnable() {
			public void run() {
				HashMap<String, Object> res = valid ? userMap() : signIn();
				if (res == null) {
					cancel(ACTION_USER_INFOR);
				} else {
					complete(ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/** Shares the content: logged on System.out, then onComplete on a background thread. */
	public void share(final ShareParams params) {
		log("share " + (params == null ? "{}" : params.toMap()));
		run("share", new Runnable() {
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("platform", getName());
				if (params != null) {
					res.putAll(params.toMap());
				}
				complete(ACTION_SHARE, res);
			}
		});
	}

	/** Reads the host's account; fills the db and returns the user map, or null when none is set. */
	private HashMap<String, Object> signIn() {
		String prefix = "xingli.share." + getName() + ".";
		String id = System.getProperty(prefix + "id");
		if (id == null || id.trim().length() == 0) {
			log("no account set (" + prefix + "id), cancelled");
			return null;
		}
		String name = System.getProperty(prefix + "name", id);
		String icon = System.getProperty(prefix + "icon", "");
		String gender = System.getProperty(prefix + "gender");
		db.set(id.trim(), name, icon, gender);
		valid = true;
		log("signed in id=" + id.trim() + " name=" + name);
		return userMap();
	}

	private HashMap<String, Object> userMap() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("name", db.getUserName());
		res.put("icon", db.getUserIcon());
		res.put("gender", db.getUserGender());
		return res;
	}

	private void run(String what, Runnable body) {
		Thread t = new Thread(body, "ShareSDK-" + getName() + "-" + what);
		t.setDaemon(true);
		t.start();
	}

	private PlatformActionListener awaitListener() {
		long end = System.currentTimeMillis() + LISTENER_WAIT_MS;
		PlatformActionListener l = listener;
		while (l == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return listener;
			}
			l = listener;
		}
		return l;
	}

	private void complete(int action, HashMap<String, Object> res) {
		PlatformActionListener l = awaitListener();
		log("onComplete action=" + action + (l == null ? " (no listener)" : ""));
		if (l != null) {
			l.onComplete(this, action, res);
		}
	}

	private void cancel(int action) {
		PlatformActionListener l = awaitListener();
		log("onCancel action=" + action + (l == null ? " (no listener)" : ""));
		if (l != null) {
			l.onCancel(this, action);
		}
	}

	private void log(String line) {
		String text = "ShareSDK " + getName() + " " + line;
		Log.i("ShareSDK", text);
		System.out.println(text);
	}

	/** What to share: title, texts, links and image, kept by key. */
	public static class ShareParams {

		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public ShareParams() {
		}

		public ShareParams(HashMap<String, Object> values) {
			if (values != null) {
				this.values.putAll(values);
			}
		}

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public Object get(String key) {
			return values.get(key);
		}

		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(values);
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public String getTitle() {
			return (String) get("title");
		}

		public void setTitleUrl(String titleUrl) {
			set("titleUrl", titleUrl);
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getText() {
			return (String) get("text");
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public void setSiteUrl(String siteUrl) {
			set("siteUrl", siteUrl);
		}

		public void setImagePath(String imagePath) {
			set("imagePath", imagePath);
		}

		public String getImagePath() {
			return (String) get("imagePath");
		}

		@Override
		public String toString() {
			return "ShareParams" + values;
		}
	}
}
