package com.velritor.xingli.ui.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are single-line TextViews showing {@link #getItemText(int)}.
 * Subclasses may restyle the text in {@link #configureTextView(TextView)}.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
	public static final int DEFAULT_TEXT_SIZE = 18; // sp

	protected final Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of item {@code index}. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		configureTextView(view);
		return view;
	}

	/** Default look: centred, one line, dark grey, 18sp, some vertical padding. */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(Color.TRANSPARENT);
	}
}
