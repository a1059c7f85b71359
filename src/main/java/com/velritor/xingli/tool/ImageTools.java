package com.velritor.xingli.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velritor.xingli.utils.ImageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshots and saving bitmaps as JPEG files.
 */
public class ImageTools {

	/** The activity's window as a new bitmap. */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves the bitmap at ImageManager.DEFAULT_CACHE_FOLDER + fileName, where the share reads it. */
	public static void saveBitmap2file(Bitmap bitmap, String fileName) {
		saveBitmap(bitmap, ImageManager.DEFAULT_CACHE_FOLDER + fileName);
	}

	/** Saves the bitmap as a JPEG at the path, making its folder if needed. */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
