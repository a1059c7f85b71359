/*
 * Stand-in for Umeng's push agent com.umeng.message.PushAgent, written for this app. There is no
 * push channel: the agent keeps whether push is enabled (off until enable() is called, as the splash
 * screen does on first run; kept in the app's preferences, so it lasts across starts as Umeng's own
 * setting does) and, for the process, the notification click handler set on it. The host delivers a tapped notification with deliverNotificationClick, which passes it to
 * that handler.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static final String TAG = "PushAgent";

	private static PushAgent instance;

	private volatile Context context;
	private volatile UmengNotificationClickHandler clickHandler;

	private PushAgent() {
	}

	/** The one agent of the process. */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** Turns push on. */
	public void enable() {
		prefs().edit().putBoolean("enabled", true).commit();
		log("enable");
	}

	/** Whether enable() has been called. */
	public boolean isEnabled() {
		return prefs().getBoolean("enabled", false);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	/** Keeps the handler that tapped notifications go to. */
	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
		log("setNotificationClickHandler " + (handler == null ? "null" : handler.getClass().getName()));
	}

	/**
	 * For the host: a notification carrying msg was tapped. It goes to the handler set through
	 * setNotificationClickHandler (its dealWithCustomAction, as the app's pushes carry their meaning in
	 * the extras); without a handler it is only logged.
	 */
	public void deliverNotificationClick(Context context, UMessage msg) {
		UmengNotificationClickHandler handler = clickHandler;
		log("deliverNotificationClick msg=" + msg + (handler == null ? " (no handler set)" : ""));
		if (handler != null) {
			handler.dealWithCustomAction(context, msg);
		}
	}

	private static void log(String line) {
		String text = "PushAgent " + line;
		Log.i(TAG, text);
		System.out.println(text);
	}
}
