/*
 * Stand-in for ShareSDK's entry point cn.sharesdk.framework.ShareSDK, written for this app. initSDK
 * keeps the application context; getPlatform hands out one Platform per name for that application (so a
 * sign-in stays valid across screens; a new application, as a new run of the app, starts signed out). Known names: SinaWeibo.NAME, QZone.NAME, Douban.NAME; any
 * other name gives null. See Platform for how sign-in and sharing behave.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public final class ShareSDK {

	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			app = app != null ? app : context;
			if (app != appContext) {
				platforms.clear();
			}
			appContext = app;
		}
		String text = "ShareSDK initSDK";
		Log.i("ShareSDK", text);
		System.out.println(text);
	}

	public static Platform getPlatform(Context context, String name) {
		if (context != null && appContext == null) {
			initSDK(context);
		}
		return getPlatform(name);
	}

	public static synchronized Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		Platform p = platforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo(appContext);
			} else if (QZone.NAME.equals(name)) {
				p = new QZone(appContext);
			} else if (Douban.NAME.equals(name)) {
				p = new Douban(appContext);
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}
}
