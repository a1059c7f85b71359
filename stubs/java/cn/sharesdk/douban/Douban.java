/*
 * Stand-in for ShareSDK's Douban platform cn.sharesdk.douban.Douban, written for this app: only its
 * NAME; the account comes from the system properties xingli.share.Douban.* (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.douban;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

	public static final String NAME = "Douban";

	public Douban(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
