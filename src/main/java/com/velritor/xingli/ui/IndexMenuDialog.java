/*
 * Shows a four-entry menu dialog and forwards each tapped entry to an optional
 * OnSelectSearchMenuListener. Views are found and wired in the constructor, so the listener can be
 * set at any time before a tap. With no listener set, a tap only dismisses. Each handler dismisses
 * before calling back, so the callback runs while this dialog is already closing.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velritor.xingli.R;

public class IndexMenuDialog extends Dialog {

	TextView btnFirst;
	TextView btnSecond;
	TextView btnThread;
	TextView btnFourth;

	/**
	 * Null until setOnSelectSearchMenuListener is called; every click handler checks it before
	 * calling.
	 */
	OnSelectSearchMenuListener listener;

	public IndexMenuDialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_index_menu2);
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}

	private void findView() {
		// These ids must exist in dialog_index_menu2. Otherwise findViewById returns null and
		// viewSetting fails on the first setOnClickListener.
		btnFirst = (TextView) findViewById(R.id.btn_first_button);
		btnSecond = (TextView) findViewById(R.id.btn_second_button);
		btnThread = (TextView) findViewById(R.id.btn_third_button);
		btnFourth = (TextView) findViewById(R.id.btn_fourth_button);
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
		btnThread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (listener != null) {
					listener.selectThread();
				}

			}
		});
		btnFourth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (listener != null) {
					listener.selectFourth();
				}

			}
		});
	}

	/**
	 * Replaces any earlier listener. Passing null stops the callbacks, while taps still dismiss.
	 */
	public void setOnSelectSearchMenuListener(
			OnSelectSearchMenuListener selectSearchMenuListener) {
		listener = selectSearchMenuListener;
	}

	public interface OnSelectSearchMenuListener {
		void selectFirst();

		void selectSecond();

		void selectThread();

		void selectFourth();
	}

}
