/*
 * Resets a password with an SMS code for the mobile number passed in the "mobile" extra. On
 * create, a 60-second countdown keeps the resend label disabled. When it ends, the label sends a
 * new code through ForgotPasswordByPhoneTask and restarts the same countdown. The finish button
 * checks the two password fields and the code, then ForgotPasswordCodeTask submits mobile, new
 * password and code. On success it opens LoginActivity after 3 seconds.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.utils.MyUtils;

/**
 * 手机修改密码
 *
 */
public class FindPhonepwd extends Activity{
	
	private TextView textView;
	private ImageView imageView;
	private Button button;
	private EditText editText;
	private EditText newText;
	private EditText againText;
	private TimeCount timecount;
	String newpwd;
	String againpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_find_pwd);
		initView();
		initData();
	}
	/**
	 * 初始化视图
	 */
	private void initView(){
		editText = (EditText) findViewById(R.id.et_smscode);
		textView = (TextView) findViewById(R.id.rl_smscode);
		newText = (EditText) findViewById(R.id.et_newpwd);
		// Both password fields mask their input.
		newText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		againText = (EditText) findViewById(R.id.et_againpwd);
		againText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		button = (Button) findViewById(R.id.btn_finish_repair);
		imageView = (ImageView) findViewById(R.id.iv_back);
	}
	/**
	 * 初始化页面
	 */
	private void initData(){
		//验证码重发倒计时
		timecount = new TimeCount(60000, 1000);
		// Runs for 60000 ms and ticks every 1000 ms. The label is disabled until onFinish.
		timecount.start();
		
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failing one shows a toast: either
				// password empty, then the passwords differ, then the code empty. For example,
				// "abc" and "abd" give the mismatch toast even when the code is empty.
				if(againText.getText().toString().length() <= 0 
						|| newText.getText().toString().length() <= 0){
					MyUtils.showToast(getApplicationContext(),"请不要输入空密码");
				}else if (!(againText.getText().toString().equals(newText.getText().toString()))) {
					MyUtils.showToast(getApplicationContext(), "两次密码输入不一致哦");
				}else if(editText.getText().toString().length() <= 0){
					MyUtils.showToast(getApplicationContext(), "请输入验证码");
				}else{
					new ForgotPasswordCodeTask().execute();
				}
				
			}
		});
		
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPhonepwd.this.finish();
			}
		});
	}
	/**
	 * Drives the resend label through the outer textView, and restarts itself through the outer
	 * timecount field.
	 */
	class TimeCount extends CountDownTimer{

		/**
		 * @param millisInFuture millisInFuture表示以毫秒为单位 倒计时的总数
		 * @param countDownInterval countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			textView.setText("获取验证码");
			textView.setClickable(true);
			// The label becomes clickable here. A click requests a new code and restarts the
			// timer, whose first onTick disables the label again.
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ForgotPasswordByPhoneTask().execute();
					timecount.start();
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			textView.setClickable(false);
			// Integer division truncates the seconds left; for example, 45300 ms shows 45.
			textView.setText("重新发送("+millisUntilFinished / 1000+")");
		}
	}
	
	class ForgotPasswordByPhoneTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>>{

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(String... params) {
			// The code is requested for the untrimmed "mobile" extra.
			return UserService.forgotpwd(getIntent().getStringExtra("mobile"));
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				MyUtils.showToast(FindPhonepwd.this, "验证码已发送");
			}else {
				if(result.getMsg() != null && result.getMsg().length() > 0)
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class ForgotPasswordCodeTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>>{

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(String... params) {
			// The mobile number, the new password and the code are each trimmed before being sent.
			return UserService.forgotpwd_code(getMobile(),getNewPwd(),getCode());
		}
		
		/**
		 * 获取电话
		 * @return
		 */
		private String getMobile(){
			return getIntent().getStringExtra("mobile").trim();
		}
		
		/**
		 * 获取验证码
		 * @return
		 */
		private String getCode(){
			return editText.getText().toString().trim();
		}
		
		/**
		 * 获得新密码
		 * @return
		 */
		private String getNewPwd(){
			return newText.getText().toString().trim();
		}
		
		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				MyUtils.showToast(FindPhonepwd.this, "密码修改成功");
				// The 3-second sleep runs on a separate thread so the UI thread stays free while
				// the success toast shows.
				new Thread(){
					
					public void run() {
						try {
							Thread.sleep(3000);
							Intent intent = new Intent(FindPhonepwd.this.getApplicationContext(), LoginActivity.class);
							startActivity(intent);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
				
			}else {
				// A failed change shows the server message only when it is non-empty, and the form
				// stays filled for another try.
				if(result.getMsg() != null && result.getMsg().length() > 0)
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
