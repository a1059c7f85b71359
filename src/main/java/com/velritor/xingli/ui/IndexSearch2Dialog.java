/*
 * Shows a search menu dialog from dialog_search_menu2 and forwards taps on its first two buttons
 * to an optional OnSelectSearchMenuListener, dismissing before each callback. Buttons are wired in
 * the constructor, so the listener may be set afterwards. With none set, a tap just closes the
 * dialog.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velritor.xingli.R;

public class IndexSearch2Dialog extends Dialog {

	Button btnFirst;
	Button btnSecond;
	Button btnThread;

	OnSelectSearchMenuListener listener;

	public IndexSearch2Dialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_search_menu2);
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}

	private void findView() {
		// The ids must exist in dialog_search_menu2, or the setOnClickListener calls in
		// viewSetting fail on null.
		btnFirst = (Button) findViewById(R.id.btn_first_button);
		btnSecond = (Button) findViewById(R.id.btn_second_button);
		btnThread = (Button) findViewById(R.id.btn_third_button);
	}

	private void viewSetting() {

		btnFirst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (listener != null) {
					listener.selectFirst();
				}

			}
		});

		btnSecond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (listener != null) {
					listener.selectSecond();
				}

			}
		});
	}

	/**
	 * Replaces any earlier listener; null silences the callbacks but not the dismissal.
	 */
	public void setOnSelectSearchMenuListener(
			OnSelectSearchMenuListener selectSearchMenuListener) {
		listener = selectSearchMenuListener;
	}

	public interface OnSelectSearchMenuListener {
		void selectFirst();

		void selectSecond();
	}

}
