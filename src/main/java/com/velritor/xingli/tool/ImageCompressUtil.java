package com.velritor.xingli.tool;

import android.graphics.Bitmap;

/**
 * Shrinks bitmaps before upload.
 */
public class ImageCompressUtil {

	/**
	 * A new bitmap that fits in maxWidth x maxHeight, keeping the aspect ratio; one that already
	 * fits is copied. The source is left for the caller to recycle.
	 */
	public static Bitmap compressBySize(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		return scaled == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : scaled;
	}
}
