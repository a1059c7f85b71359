/*
 * Shows a two-option menu dialog and reports the choice to an optional OnSelectSearchMenuListener.
 * Callers can relabel or hide either option after construction.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.utils.StringUtils;

public class SelectButtonDialog extends Dialog {
	Context context;
	TextView btn_first_button;
	TextView btn_second_button;
	OnSelectSearchMenuListener listener;

	public SelectButtonDialog(Context context) {
		super(context, R.style.menudialog);
		this.context = context;
		setContentView(R.layout.dialog_select_menu);
		setCanceledOnTouchOutside(true);
		findView();
	}

	private void findView() {
		btn_first_button = (TextView) findViewById(R.id.btn_first_button);
		btn_second_button = (TextView) findViewById(R.id.btn_second_button);

		// Both handlers dismiss before calling the listener; with no listener a tap just closes
		// the dialog.
		btn_first_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (listener != null)
					listener.selectFirst();
			}
		});
		btn_second_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (listener != null)
					listener.selectSecond();
			}
		});

	}

	/**
	 * The text setters depend on findView having bound the buttons, which the constructor does.
	 */
	public void setFirstText(String text) {
		btn_first_button.setText(text);
	}

	public void setSecondText(String text) {
		btn_second_button.setText(text);
		// Empty text hides the second button. A later non-empty text updates the label, but
		// nothing in this method makes the button visible again.
		if (StringUtils.isEmpty(text))
			btn_second_button.setVisibility(View.GONE);
	}

	public void hideFirstButton() {
		btn_first_button.setVisibility(View.GONE);
	}

	public void hideSecondButton() {
		btn_second_button.setVisibility(View.GONE);
	}

	public void setOnSelectSearchMenuListener(
			OnSelectSearchMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * selectFirst and selectSecond map to the first and second buttons, whether or not either is
	 * currently visible.
	 */
	public interface OnSelectSearchMenuListener {
		void selectFirst();

		void selectSecond();
	}

}
