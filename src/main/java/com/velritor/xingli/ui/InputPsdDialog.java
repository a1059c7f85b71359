/*
 * Prompts for a password in a title-less dialog prefilled with the text given at construction,
 * building its views in onCreate when the dialog is first shown. Confirming with a non-empty field
 * passes the text to OnPsdDialogListener.back and closes. An empty field shows a short toast and
 * closes without calling back. Cancel only closes.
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
import android.widget.Toast;

import com.velritor.xingli.R;

public class InputPsdDialog extends Dialog {
	TextView tv_sure;
	TextView tv_cancle;
	TextView tv_psd;
	EditText et_psd;
	private String psd;
	private RelativeLayout rl_sure;
	private RelativeLayout rl_cancle;

	public InputPsdDialog(Context context, String psd,
			OnPsdDialogListener psdDialogListener) {
		super(context, R.style.menudialog);
		// Kept for the toast shown when the field is empty on confirm.
		this.context = context;
		this.psdDialogListener = psdDialogListener;
		this.psd = psd;
	}

	private OnPsdDialogListener psdDialogListener;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Follows requestWindowFeature, which must run before the content view is set.
		setContentView(R.layout.dialog_inputpsd);
		// 初始化界面控件
		initView();
	}

	private void initView() {
		et_psd = (EditText) findViewById(R.id.et_psd);
		et_psd.setText(psd);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_psd = (TextView) findViewById(R.id.tv_psd);
		rl_sure = (RelativeLayout) findViewById(R.id.rl_sure);
		rl_sure.setOnClickListener(clickListener);
		rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
		// Both rows share clickListener, which tells them apart by view id.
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
				// Only the exact empty string is rejected; a password of spaces is passed on.
				if (et_psd.getText().toString().equals("")) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
					dismiss();
				} else {
					// There is no null check here, so the constructor must receive a listener.
					psdDialogListener.back(String.valueOf(et_psd.getText()));
					dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	public interface OnPsdDialogListener {
		public void back(String psd);
	}
}
