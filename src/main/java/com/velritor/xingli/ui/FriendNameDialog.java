/*
 * Lets the user edit a friend name in a title-less dialog prefilled with the name given at
 * construction. Views are built in onCreate, so the edit field and click handling exist only once
 * the dialog is first shown. Confirming with a non-empty field reports the text through
 * OnFriendNameDialogListener.back and closes. Confirming with an empty field, or cancelling,
 * closes without calling the listener.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

/**
 * 好友名称设置的对话框
 * 
 *
 */
public class FriendNameDialog extends Dialog {
	TextView tv_sure;
	TextView tv_cancle;
	TextView tv_name;
	EditText etName;
	private String name;
	private RelativeLayout rl_sure;
	private RelativeLayout rl_cancle;

	public FriendNameDialog(Context context, String name,
			OnFriendNameDialogListener friendNameDialogListener) {
		super(context, R.style.menudialog);

		this.friendNameDialogListener = friendNameDialogListener;
		this.name = name;
	}

	private OnFriendNameDialogListener friendNameDialogListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This comes after requestWindowFeature, which the platform requires before the content
		// view is set.
		setContentView(R.layout.dialog_friendname);
		// 初始化界面控件
		initView();

	}

	private void initView() {
		etName = (EditText) findViewById(R.id.et_name);
		// setText treats a null name as empty text.
		etName.setText(name);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.getPaint();

		rl_sure = (RelativeLayout) findViewById(R.id.rl_sure);
		// Both rows share one listener, which branches on the clicked view's id.
		rl_sure.setOnClickListener(clickListener);
		rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
		rl_cancle.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_cancle:
				dismiss();
				break;

			case R.id.rl_sure:
				// Only the exact empty string is skipped; a name made of spaces is still reported.
				if (etName.getText().toString().equals("")) {
					dismiss();
				} else {
					// The listener is called without a null check, so one must be passed to the
					// constructor.
					friendNameDialogListener.back(String.valueOf(etName
							.getText()));
					dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	public interface OnFriendNameDialogListener {
		public void back(String name);
	}
}
