/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener, written for this app: told how
 * an action on a Platform (authorising, fetching the user, sharing) ended. The stand-in Platform calls
 * it on a background thread of its own, never on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
