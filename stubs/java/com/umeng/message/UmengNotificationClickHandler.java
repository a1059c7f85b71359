/*
 * Stand-in for Umeng's com.umeng.message.UmengNotificationClickHandler, written for this app: the
 * base class of handler/MyUmengNotificationClickHandler, which overrides dealWithCustomAction.
 * PushAgent.deliverNotificationClick hands a tapped notification to the handler set on the agent.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public UmengNotificationClickHandler() {
	}

	/** A tapped notification whose meaning is the app's own (its extras); by default only logged. */
	public void dealWithCustomAction(Context context, UMessage msg) {
		String text = "UmengNotificationClickHandler dealWithCustomAction (unhandled) msg=" + msg;
		Log.i("PushAgent", text);
		System.out.println(text);
	}
}
