/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.service.impl.ImageMemoryCache,
 * written for this app. The app uses it only as the home of OnImageCallbackListener, which ImageManager
 * implements and hands to ImageCache; the cache itself is ImageCache.
 */
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.view.View;

import cn.trinea.android.common.entity.FailedReason;

public final class ImageMemoryCache {

	private ImageMemoryCache() {
	}

	/**
	 * Told how a get(url, view) call goes. ImageCache calls every method on the main thread, passing the
	 * view given to get().
	 */
	public interface OnImageCallbackListener {

		/** The image is not in memory and is about to be read from file or downloaded. */
		void onPreGet(String imageUrl, View view);

		/** The image is not in memory (or the URL is empty or failed before): show a placeholder. */
		void onGetNotInCache(String imageUrl, View view);

		/** The image is ready; isInCache is true when it came straight from memory. */
		void onGetSuccess(String imageUrl, Bitmap loadedImage, View view, boolean isInCache);

		/** The image could not be read or downloaded; loadedImage is null. */
		void onGetFailed(String imageUrl, Bitmap loadedImage, View view, FailedReason failedReason);
	}
}
