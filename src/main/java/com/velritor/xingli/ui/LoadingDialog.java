package com.velritor.xingli.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：居中的转圈进度条加一行“加载中...”，模态，不可点外部取消。
 * The content is built in code, so no layout resource is needed.
 */
public class LoadingDialog extends android.app.Dialog {

	private TextView tv_msg;

	public LoadingDialog(Context context) {
		this(context, 0);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildContent(context));
		Window w = getWindow();
		if (w != null) {
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			w.setGravity(Gravity.CENTER);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/** Creates the dialog; the caller shows it. */
	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}

	/** Changes the text under the spinner. */
	public LoadingDialog setMessage(CharSequence msg) {
		tv_msg.setText(msg);
		return this;
	}

	private LinearLayout buildContent(Context context) {
		int pad = dp(context, 16);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(context, 8));
		box.setBackground(bg);

		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		box.addView(bar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		tv_msg = new TextView(context);
		tv_msg.setText("加载中...");
		tv_msg.setTextColor(Color.WHITE);
		tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(context, 8);
		box.addView(tv_msg, lp);
		return box;
	}

	private static int dp(Context c, float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				c.getResources().getDisplayMetrics());
	}
}
