/*
 * Stand-in for ShareSDK's QQ Zone platform cn.sharesdk.tencent.qzone.QZone, written for this app:
 * only its NAME; the account comes from the system properties xingli.share.QZone.* (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
