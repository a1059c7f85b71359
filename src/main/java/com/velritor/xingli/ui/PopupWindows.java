package com.velritor.xingli.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

/**
 * A date picker that slides up at the bottom of the screen. 确定 reports the picked day as
 * "yyyy-MM-dd" and closes it; 取消 or a touch outside just closes it.
 * It shows itself as soon as it is created.
 */
public class PopupWindows extends PopupWindow {

	public interface PriorityListener {
		void refreshPriorityUI(String date);
	}

	public PopupWindows(Context context, View parent, final PriorityListener listener) {
		super(context);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = button(context, "取消");
		TextView ok = button(context, "确定");
		View gap = new View(context);
		bar.addView(cancel);
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(ok);
		box.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final DatePicker picker = new DatePicker(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		box.addView(picker, lp);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(),
						picker.getMonth() + 1, picker.getDayOfMonth());
				dismiss();
				if (listener != null) {
					listener.refreshPriorityUI(date);
				}
			}
		});

		setContentView(box);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private static TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(0xFF333333);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		return tv;
	}
}
