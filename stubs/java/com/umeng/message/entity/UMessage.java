/*
 * Stand-in for Umeng's push message com.umeng.message.entity.UMessage, written for this app.
 * The app's notification click handler reads only the key/value extras of a message (keys such as
 * prod, senderid, flag, cat, url); the host fills them before handing the message to
 * PushAgent.deliverNotificationClick.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	/** Extras the message carries. */
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage() {
	}

	public UMessage(Map<String, String> extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "UMessage" + extra;
	}
}
