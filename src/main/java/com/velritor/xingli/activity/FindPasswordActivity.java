package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

/**
 * 找回密码：输入注册邮箱或绑定的手机号。
 * By mail: UserService.forgot(email), then FindSendEmailPwd ("email") tells where the mail went.
 * By phone: UserService.forgotpwd(mobile) sends the first SMS code, then FindPhonepwd ("mobile")
 * takes the code and the new password (it only offers to resend after its 60 s countdown).
 */
public class FindPasswordActivity extends Activity {

	private LoadingDialog loadingDialog;

	private LinearLayout ll_screen;
	private RelativeLayout topbar_left_rl;
	private TextView topbar_mid_textview;
	private EditText et_account;
	private Button btn_find;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initView();
	}

	private void initView() {
		topbar_left_rl = (RelativeLayout) findViewById(R.id.topbar_left_rl);
		topbar_left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		topbar_mid_textview = (TextView) findViewById(R.id.topbar_mid_textview);
		topbar_mid_textview.setText("找回密码");

		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(FindPasswordActivity.this);
			}
		});

		et_account = (EditText) findViewById(R.id.et_account);
		btn_find = (Button) findViewById(R.id.btn_find);
		btn_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(FindPasswordActivity.this);
				String account = et_account.getText().toString().trim();
				if (account.length() <= 0) {
					MyUtils.showToast(getApplicationContext(), "请输入邮箱或手机号");
				} else if (MyUtils.isMobile(account)) {
					loadingDialog = LoadingDialog.createDialog(FindPasswordActivity.this);
					loadingDialog.show();
					new ForgotByPhoneTask().execute(account);
				} else if (StringUtils.isMail(account)) {
					loadingDialog = LoadingDialog.createDialog(FindPasswordActivity.this);
					loadingDialog.show();
					new ForgotByEmailTask().execute(account);
				} else {
					MyUtils.showToast(getApplicationContext(), "请输入正确的邮箱或手机号");
				}
			}
		});
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 邮箱找回密码
	 */
	class ForgotByEmailTask extends AsyncTask<String, Void, Result<Void>> {
		private String email;

		@Override
		protected Result<Void> doInBackground(String... params) {
			email = params[0];
			return UserService.forgot(email);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Intent intent = new Intent(FindPasswordActivity.this, FindSendEmailPwd.class);
				intent.putExtra("email", email);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 手机找回密码：发送验证码
	 */
	class ForgotByPhoneTask extends AsyncTask<String, Void, Result<Void>> {
		private String mobile;

		@Override
		protected Result<Void> doInBackground(String... params) {
			mobile = params[0];
			return UserService.forgotpwd(mobile);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				MyUtils.showToast(FindPasswordActivity.this, "验证码已发送");
				Intent intent = new Intent(FindPasswordActivity.this, FindPhonepwd.class);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
