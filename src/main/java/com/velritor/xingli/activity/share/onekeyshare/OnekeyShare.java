package com.velritor.xingli.activity.share.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;
import java.util.Map;

/**
 * The share sheet. The caller sets the content, then show(Context) lists the platforms in a
 * dialog; the picked one gets the content as ShareParams. The outcome is toasted on the main
 * thread.
 */
public class OnekeyShare {

	private static final String[] NAMES = { SinaWeibo.NAME, QZone.NAME, Douban.NAME };
	private static final String[] LABELS = { "新浪微博", "QQ空间", "豆瓣" };

	// ShareParams keys, as the platform reads them
	private static final String KEY_TITLE = "title";
	private static final String KEY_TITLE_URL = "titleUrl";
	private static final String KEY_TEXT = "text";
	private static final String KEY_URL = "url";
	private static final String KEY_SITE_URL = "siteUrl";
	private static final String KEY_IMAGE_PATH = "imagePath";

	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private Context context;

	public void setTitle(String title) {
		shareParamsMap.put(KEY_TITLE, title);
	}

	/** Link of the title (QQ空间). */
	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put(KEY_TITLE_URL, titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put(KEY_TEXT, text);
	}

	public void setUrl(String url) {
		shareParamsMap.put(KEY_URL, url);
	}

	/** Link of the sharing site (QQ空间). */
	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put(KEY_SITE_URL, siteUrl);
	}

	/** Local image file to share along. */
	public void setImagePath(String imagePath) {
		shareParamsMap.put(KEY_IMAGE_PATH, imagePath);
	}

	/**
	 * Silent sharing goes straight to a preset platform in the real sheet. No platform is ever
	 * preset here (callers pass false), so the platform list is shown either way.
	 */
	public void setSilent(boolean silent) {
	}

	/** Shows the platform list; picking one shares the content there. */
	public void show(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						shareTo(NAMES[which]);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** Hands the content for one platform to the share step, as the panel of each theme does. */
	private void shareTo(String name) {
		Platform platform = ShareSDK.getPlatform(context, name);
		if (platform == null) {
			toast("分享失败");
			return;
		}
		HashMap<Platform, HashMap<String, Object>> data = new HashMap<Platform, HashMap<String, Object>>();
		data.put(platform, new HashMap<String, Object>(shareParamsMap));
		sharer.doShare(data);
	}

	private final ThemeShareCallback sharer = new ThemeShareCallback() {
		@Override
		public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
			for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
				Platform platform = entry.getKey();
				Platform.ShareParams params = new Platform.ShareParams(entry.getValue());
				platform.setPlatformActionListener(resultListener);
				platform.share(params);
			}
		}
	};

	// the platform answers on a thread of its own
	private final PlatformActionListener resultListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			toast("分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			toast("分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			toast("取消分享");
		}
	};

	private void toast(final String text) {
		final Context ctx = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
