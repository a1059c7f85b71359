/*
 * Changes the account password. Confirm reads the three fields; if the two new entries differ it
 * shows a toast and stops, otherwise it starts PassroedResetTask, which calls
 * UserService.changePassword with the old and new passwords off the main thread. On success the
 * user's pwd is updated, writeUserInfo saves id, email, password and the whole user locally, and
 * the screen returns to AccountPasswordActivity with the updated user. On failure it toasts the
 * server message. Every exit path starts AccountPasswordActivity with the user and then finishes,
 * instead of only finishing.
 */
package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.SharedPreferenceUtils;

/**
 * 修改密码
 *
 */
public class PasswordResetActivity extends Activity {
	
	/**
	 * Set from the fields on each confirm click and read later by the background task, so they
	 * hold the values from the latest click.
	 */
	String oldpwd;
	String newpwd;
	String newpwd_agin;
	
	private LoadingDialog loadingDialog;
	
	private EditText et_old_pwd;//原来的密码
	private EditText et_new_pwd;//新的密码
	private EditText et_pwd_agin;//确认密码
	private RelativeLayout rl_back;//返回
	private LinearLayout ll_screen;//空白区域，点击收起输入法
	private Button btn_sure;//确认
	
	/**
	 * Forwarded to AccountPasswordActivity on every exit path, so that screen gets the user back
	 * in its Intent.
	 */
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reset_pwd);
		
		user = (User) getIntent().getSerializableExtra("user");
		
		initView();
		
		
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						// Going back starts AccountPasswordActivity with the user before
						// finishing, using the slide-in-from-left pair for backward movement.
						Intent intent = new Intent(PasswordResetActivity.this,AccountPasswordActivity.class);
						intent.putExtra("user", user);
						PasswordResetActivity.this.startActivity(intent);
						PasswordResetActivity.this.overridePendingTransition(R.anim.slide_in_left ,
								R.anim.slide_out_right);
						PasswordResetActivity.this.finish();
						
					}
				},50);
			}
		});
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(PasswordResetActivity.this);
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(PasswordResetActivity.this);
				oldpwd=et_old_pwd.getText().toString();
				newpwd=et_new_pwd.getText().toString();
				newpwd_agin=et_pwd_agin.getText().toString();
				// Only the two new entries are compared; the old password is not checked here.
				// "abc" against "abd" gives the toast and no request. Two empty entries are equal,
				// so they go on to the server.
				if(!newpwd.equals(newpwd_agin)){
					Toast.makeText(getApplicationContext(), "两次密码输入不一致啊喂", Toast.LENGTH_SHORT).show();
				}
				else{
					// As in the nickname screen, the dialog is made after execute(), but it exists
					// before onPostExecute can run on the main thread.
					new PassroedResetTask().execute();
					loadingDialog = LoadingDialog.createDialog(PasswordResetActivity.this);
					loadingDialog.show();
				}
			}
		});
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_old_pwd.setInputType(129);//设置输入内容不可见模式
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd.setInputType(129);
		et_pwd_agin = (EditText) findViewById(R.id.et_pwd_agin);
		et_pwd_agin.setInputType(129);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first Back down event is handled. Consuming it stops the default finish, so the
		// delayed return to AccountPasswordActivity is the only navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					Intent intent = new Intent(PasswordResetActivity.this,AccountPasswordActivity.class);
					intent.putExtra("user", user);
					PasswordResetActivity.this.startActivity(intent);
					PasswordResetActivity.this.overridePendingTransition(R.anim.slide_in_left ,
							R.anim.slide_out_right);
					PasswordResetActivity.this.finish();
					
				}
			},50);
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *用户密码修改 ,异步访问
	 */
	@SuppressWarnings("rawtypes")
	class PassroedResetTask extends AsyncTask<String, Void, Result<Void>>{
		
		@Override
		protected Result<Void> doInBackground(String... params) {
			
			// Uses the oldpwd and newpwd fields as the confirm click left them. The params passed
			// to execute() are empty and unused.
			return UserService.changePassword(oldpwd,newpwd);
		}
		
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			
			if (loadingDialog != null)
				loadingDialog.dismiss();
			
			if(result.isSuccess()){
				
				Toast.makeText(getApplicationContext(), "密码已修改，请牢记！", Toast.LENGTH_SHORT).show();
				
				// pwd is set before writeUserInfo so the stored password and the forwarded user
				// both hold the password the server accepted.
				user.setPwd(newpwd);
				writeUserInfo(user);
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						Intent intent = new Intent(PasswordResetActivity.this,AccountPasswordActivity.class);
						intent.putExtra("user", user);
						PasswordResetActivity.this.startActivity(intent);
						// On success the opposite animation pair (in from right, out to left) is
						// used from the one on the back paths.
						PasswordResetActivity.this.overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						PasswordResetActivity.this.finish();
						
					}
				},50);
			}else {
				
				// A failure with a null or empty message only dismisses the dialog.
				if(result.getMsg()!= null && result.getMsg().length()>0){
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
			
		}
		
	}
	/**
	 * Initializes SharedPreferenceUtils with this activity before the LocalUserService calls. It
	 * then stores id, email and password one by one, plus the whole user. It calls toString on
	 * getId, getEmail and getPwd, so all three must be non-null.
	 */
	private void writeUserInfo(User user) {
		
		SharedPreferenceUtils.init(PasswordResetActivity.this);
		
		LocalUserService.storeUid(user.getId().toString());
		
		LocalUserService.storeUmail(user.getEmail().toString());
		
		LocalUserService.storeUpassword(user.getPwd().toString());
		
		LocalUserService.storeUserInfo(user);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start/end are paired with resume/pause so the time on this page is
		// recorded.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
