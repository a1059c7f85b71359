/*
 * Shows a menu-styled dialog with two tappable layouts and reports which one was chosen to an
 * optional OnSelectSearchMenuListener. Tapping outside the dialog cancels it.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velritor.xingli.R;

public class SelUserTypeDialog extends Dialog {
	public SelUserTypeDialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_seluser_type);
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}

	LinearLayout btnFirst;
	LinearLayout btnSecond;
	OnSelectSearchMenuListener listener;

	private void findView() {
		btnFirst = (LinearLayout) findViewById(R.id.btn_first_button);
		btnSecond = (LinearLayout) findViewById(R.id.btn_second_button);

	}

	private void viewSetting() {
		// Each click dismisses first and then calls the listener. The field is read at click time,
		// so a listener set after construction still works; without one, a tap only closes the
		// dialog.
		btnFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.selectFirst();
			}
		});
		btnSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.selectSecond();
			}
		});

	}

	public void setOnSelectSearchMenuListener(OnSelectSearchMenuListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Set through setOnSelectSearchMenuListener; it gets one call per tap, for the first or the
	 * second layout.
	 */
	public interface OnSelectSearchMenuListener {
		void selectFirst();

		void selectSecond();
	}

}
