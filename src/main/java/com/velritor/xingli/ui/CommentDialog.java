/*
 * Shows a full-width comment entry dialog whose text field takes focus and toggles the soft
 * keyboard 300 ms after construction. The confirm icon passes non-empty text to the
 * PriorityListener given at construction and closes the dialog. Empty text only shows a toast and
 * leaves the dialog open. Both icons first call SystemOrder.HideInputMode on the construction
 * context, which therefore must be an Activity.
 */
package com.velritor.xingli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.tool.SystemOrder;

/**
 * 评论对话框
 * 
 *
 */
public class CommentDialog extends Dialog {
	private EditText et_comment;
	Context context;
	String sexStr;
	private ImageView iv_cancel;
	private ImageView iv_ok;
	private PriorityListener listener;

	public CommentDialog(Context mContext, int theme,
			PriorityListener listener) {
		super(mContext, theme);
		setContentView(R.layout.dialog_comment);
		// Width and height are set after setContentView; the window spans the screen width and its
		// height follows the layout.
		getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		context = mContext;
		setCanceledOnTouchOutside(true);
		this.listener = listener;
		findView();
	}

	private void findView() {
		et_comment = (EditText) findViewById(R.id.et_comment);

		Handler handler = new Handler();
		// Focus and keyboard are requested 300 ms later rather than inline, because the
		// constructor always runs before the dialog can be shown.
		handler.postDelayed(new Runnable() {
			public void run() {
				et_comment.setFocusable(true);
				et_comment.setFocusableInTouchMode(true);
				et_comment.requestFocus();
				InputMethodManager imm = (InputMethodManager) et_comment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state, so it opens the keyboard
				// only if the keyboard is hidden when the delay expires.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode((Activity) context);
				dismiss();
			}
		});
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only length is checked: three spaces have length 3 and are sent unchanged.
				if (et_comment.getText().toString().length() > 0) {
					SystemOrder.HideInputMode((Activity) context);
					// The listener is not null-checked, so the constructor must receive a real
					// one.
					listener.toSendComment(et_comment.getText().toString());
					dismiss();
				} else {
					SystemOrder.HideInputMode((Activity) context);
					Toast.makeText(context, "尚未输入任何内容", 0).show();

				}
			}
		});
	}

	public interface PriorityListener {
		public void toSendComment(String content);
	}
}
