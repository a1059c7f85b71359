/*
 * Stand-in for Umeng's analytics agent com.umeng.analytics.MobclickAgent, written for this app.
 * Nothing is sent anywhere: each call the app makes (page start/end, activity resume/pause,
 * counted events, the online-config refresh) is written as one line to android.util.Log (tag
 * "MobclickAgent") and to System.out, so whoever runs the app can follow what it reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	/** Called from each tracked Activity's onResume(). */
	public static void onResume(Context context) {
		log("onResume ctx=" + describe(context));
	}

	/** Called from each tracked Activity's onPause(). */
	public static void onPause(Context context) {
		log("onPause ctx=" + describe(context));
	}

	/** Start of a named page. */
	public static void onPageStart(String page) {
		log("onPageStart page=" + page);
	}

	/** End of a named page. */
	public static void onPageEnd(String page) {
		log("onPageEnd page=" + page);
	}

	/**
	 * A counted event. The app always passes a null map and value 0; this is the only four-argument
	 * overload, so the null map stays unambiguous.
	 */
	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		log("onEventValue ctx=" + describe(context) + " id=" + eventId + " map=" + map + " value=" + value);
	}

	/** Refresh of the online parameters; there are none here. */
	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig ctx=" + describe(context));
	}

	private static String describe(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	private static void log(String line) {
		String text = "MobclickAgent " + line;
		Log.i(TAG, text);
		System.out.println(text);
	}
}
