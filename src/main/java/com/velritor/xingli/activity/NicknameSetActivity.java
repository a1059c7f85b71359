/*
 * Lets the user edit their nickname, starting from the User passed in the launching Intent under
 * "user". Confirming hides the keyboard, starts NicknameSetTask and shows a loading dialog. The
 * task sends a new User holding only the id and the edited text to UserService on a worker thread.
 * Back on the main thread, it dismisses the dialog and then either saves the updated user locally
 * and closes, or shows the server's message. The back area and the Back key both close the screen
 * after 50 ms with a slide animation.
 */
package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * 修改昵称
 *
 */
public class NicknameSetActivity extends Activity {
	
	/**
	 * A new dialog is made on each confirm click. The task starts before the dialog is made, but
	 * onPostExecute also runs on the main thread, after this click handler returns, so the dialog
	 * exists when it is dismissed.
	 */
	private LoadingDialog loadingDialog;
	
	private EditText et_nickname;//修改昵称
	private RelativeLayout rl_back;//返回
	private LinearLayout ll_screen;//空白区域，点击收起输入法
	private Button btn_sure;//确认
	
	/**
	 * Its acc prefills the field. It is changed and saved only after a successful edit.
	 */
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nickname);
		
		// Must come before initView, which reads user.getAcc() to fill the field.
		user = (User) getIntent().getSerializableExtra("user");
		
		initView();
		
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing is posted to run 50 ms later instead of at once;
				// overridePendingTransition right after finish gives the slide-out animation.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						NicknameSetActivity.this.finish();
						NicknameSetActivity.this.overridePendingTransition(R.anim.slide_in_left ,
								R.anim.slide_out_right);
						
					}
				},50);
			}
		});
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(NicknameSetActivity.this);
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(NicknameSetActivity.this); 
				new NicknameSetTask().execute();
				loadingDialog = LoadingDialog.createDialog(NicknameSetActivity.this);
				loadingDialog.show();
			}
		});
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.setText(user.getAcc());
		et_nickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Only the first down event of a Back press is handled; repeats fall through to super.
			// Returning true consumes the event, so the default finish does not run and the
			// delayed close is the only one.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						NicknameSetActivity.this.finish();
						NicknameSetActivity.this.overridePendingTransition(R.anim.slide_in_left ,
								R.anim.slide_out_right);
						
					}
				},50);
				
				return true;
			}
			
			return super.onKeyDown(keyCode, event);
		}
	/**
	 *修改用户昵称 ,异步访问
	 */
	@SuppressWarnings("rawtypes")
	class NicknameSetTask extends AsyncTask<String, Void, Result<Void>>{
		
		@Override
		protected Result<Void> doInBackground(String... params) {
			// A fresh User carries just the id and the new nickname, so only those fields go into
			// the request.
			User u=new User();
			
			u.setId(user.getId());
			u.setAcc(et_nickname.getText().toString());
			return UserService.editUserNickname(u);
		}
		
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			
			if (loadingDialog != null)
				loadingDialog.dismiss();
			
			if(result.isSuccess()){
				
				Toast.makeText(getApplicationContext(), "昵称修改成功", Toast.LENGTH_SHORT).show();
				
				// The local copy changes only on success, so a failed request leaves the stored
				// user as it was.
				user.setAcc(et_nickname.getText().toString());
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						LocalUserService.storeUserInfo(user);
						NicknameSetActivity.this.finish();
						NicknameSetActivity.this.overridePendingTransition(R.anim.slide_in_left ,
								R.anim.slide_out_right);
						
					}
				},50);
			}else {
				
				// A failure with a null or empty message shows nothing beyond dismissing the
				// dialog.
				if(result.getMsg()!= null && result.getMsg().length()>0){
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
	
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart/onPageEnd are paired with onResume/onPause so the analytics agent records
		// when this page is visible.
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
