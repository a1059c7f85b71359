/*
 * Offers take photo, pick photo and cancel in a full-width dialog built from dialog_choose_photo.
 * Each choice other than cancel calls the static BitmapUtil created from the host Activity, and
 * every button then closes the dialog. Each construction overwrites PopupPhotoDialog.bitmapUtil,
 * which is separate from the field of the same name in PopupIconDialog.
 */
package com.velritor.xingli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velritor.xingli.R;
import com.velritor.xingli.utils.BitmapUtil;

import java.io.File;

/**
 * 拍照或图库对话框（相册）
 * 
 *
 */
public class PopupPhotoDialog extends Dialog {
	public static File mCurrentPhotoFile = null;

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	ImageView headImageView;
	private Activity context;
	/**
	 * Static and replaced by each constructor; code reading it later gets the instance built for
	 * the newest dialog's Activity.
	 */
	public static BitmapUtil bitmapUtil;

	public PopupPhotoDialog(Context context) {
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_choose_photo);
		// Construction requires an Activity context; other Context types fail with
		// ClassCastException on this cast.
		this.context = (Activity) context;
		bitmapUtil = new BitmapUtil(this.context);
		getWindow().setLayout(
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		findView();
		setCanceledOnTouchOutside(true);
	}

	private void findView() {
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// doTakePhoto is called before dismiss, so it runs while the dialog is still on
				// screen.
				bitmapUtil.doTakePhoto();
				dismiss();
			}
		});

		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pick button calls doCropPhoto.
				bitmapUtil.doCropPhoto();
				dismiss();
			}
		});

	}

}
