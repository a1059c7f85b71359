/*
 * Callback that is handed a ShareSDK Platform together with its ShareParams.
 */
package com.velritor.xingli.activity.share.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
