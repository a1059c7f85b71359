/*
 * Stand-in for ShareSDK's Sina Weibo platform cn.sharesdk.sina.weibo.SinaWeibo, written for this app:
 * only its NAME; the account comes from the system properties xingli.share.SinaWeibo.* (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
