package com.velritor.xingli.activity.astrologydice;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the dice chart.
 */
public class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * A new bitmap holding {@code source} turned clockwise by {@code degrees}; it is large
	 * enough for the turned corners. The source is left as it is.
	 */
	public static Bitmap rotate(Bitmap source, int degrees) {
		if (source == null) {
			return null;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);
		Bitmap out = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
		if (out == source) {
			// createBitmap may hand back the source itself (e.g. 0 degrees)
			out = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
		}
		return out;
	}
}
