package com.velritor.xingli.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * Starts the camera, the gallery and the crop screen for a picture. The results come back to
 * the activity's onActivityResult:
 * 1006 camera (the photo is in PHOTO_FILE_NAME on external storage),
 * 1007 gallery (the picked Uri is the intent data),
 * 1008 crop (the cropped Bitmap is the "data" extra).
 */
public class BitmapUtil {

	public static final String PHOTO_FILE_NAME = "xingli_temp_photo.jpg";

	public static final int REQUEST_CAMERA = 1006;
	public static final int REQUEST_GALLERY = 1007;
	public static final int REQUEST_CROP = 1008;

	private static final int CROP_SIZE = 300;

	private final Activity activity;

	public BitmapUtil(Activity activity) {
		this.activity = activity;
	}

	/** True when external storage is mounted and writable. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Takes a photo into the external PHOTO_FILE_NAME (request 1006). */
	public void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			File file = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		start(intent, REQUEST_CAMERA, "无法打开相机");
	}

	/** Picks a picture from the gallery (request 1007). */
	public void doCropPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		start(intent, REQUEST_GALLERY, "无法打开相册");
	}

	/** Crops {@code uri} to a square and returns it as the "data" bitmap (request 1008). */
	public void crop(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		start(intent, REQUEST_CROP, "无法裁剪图片");
	}

	private void start(Intent intent, int requestCode, String failText) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			// no app for the intent, or a file Uri refused by the system
			Toast.makeText(activity, failText, Toast.LENGTH_SHORT).show();
		}
	}
}
