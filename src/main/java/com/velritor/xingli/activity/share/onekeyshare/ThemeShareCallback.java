/*
 * Callback that takes a map from each Platform to its own parameter map.
 */
package com.velritor.xingli.activity.share.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform,HashMap<String,Object>> shareData);
}
