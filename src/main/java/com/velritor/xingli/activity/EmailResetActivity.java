/*
 * Lets the user change their account email, starting from the locally stored address and ending
 * back on AccountPasswordActivity. The confirm button compares the field with the stored email. An
 * unchanged value just navigates back. A new value first asks for the password in InputPsdDialog
 * and checks it against the locally stored password, then runs EmailResetTask. On success,
 * EmailResetTask updates the User, persists it through writeUserInfo and returns. Every exit
 * reopens AccountPasswordActivity with the same User after a 50 ms delay and finishes this screen.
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
import android.view.View.OnClickListener;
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
import com.velritor.xingli.ui.InputPsdDialog;
import com.velritor.xingli.ui.InputPsdDialog.OnPsdDialogListener;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.SharedPreferenceUtils;

/**
 *  邮箱重置 
 *  
 */
public class EmailResetActivity extends Activity {

	
	/**
	 * Deserialised from the "user" extra in onCreate, handed back to AccountPasswordActivity on
	 * every exit, and given the new email on success.
	 */
	private User user;

	private RelativeLayout rl_back;
	
	private EditText et_email;
	private Button btn_sure;
	
	/**
	 * Stays null until a correct password starts the reset, which is why onPostExecute null-checks
	 * it.
	 */
	private LoadingDialog loadingDialog;
	
	private LinearLayout ll_screen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_email);
		// The caller must put a serializable User under "user", because EmailResetTask calls
		// user.getId() on it.
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	@SuppressLint("NewApi")
	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		// Back button: after 50 ms, reopen AccountPasswordActivity with a slide-in-left animation
		// and finish. The back key and the unchanged-email path repeat this same sequence.
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(EmailResetActivity.this, AccountPasswordActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,    
								R.anim.slide_out_right);
						finish();
					}
				}, 50L);
				
			}
		});
		
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		// Tapping the background only hides the soft keyboard.
		ll_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(EmailResetActivity.this);
			}
		});
		
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SystemOrder.HideInputMode(EmailResetActivity.this);
				String emailStr = et_email.getText().toString();
				// An empty field shows a toast and sends nothing.
				if(emailStr != null && emailStr.length() > 0){
					if(emailStr.equals(LocalUserService.getUmail())){
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(EmailResetActivity.this, AccountPasswordActivity.class);
								intent.putExtra("user", user);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_left,    
										R.anim.slide_out_right);
								finish();
							}
						}, 50L);
					}else {
						// A different address must be confirmed with the password. The callback
						// compares the entered text with the stored password. A match starts the
						// reset and shows the loading dialog; a mismatch hides the keyboard and
						// shows a toast.
						InputPsdDialog dialog = new InputPsdDialog(EmailResetActivity.this, "", new OnPsdDialogListener() {

							@Override
							public void back(String psd) {
								if(psd.equals(LocalUserService.getUpassword())){
									// Showing the dialog after execute() is still in time, because
									// onPostExecute runs on this same UI thread and cannot run
									// before this callback returns.
									new EmailResetTask().execute(new String[]{});
									
									loadingDialog = LoadingDialog.createDialog(EmailResetActivity.this);
									loadingDialog.show();
								}else {
									SystemOrder.HideInputMode(EmailResetActivity.this);
									Toast.makeText(getApplicationContext(), "密码输入不正确", Toast.LENGTH_SHORT).show();
								}
								
							}
						});
						dialog.show();
					}
					
				}else {
					Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Looked up after the confirm listener is set, which is fine because the field is read
		// only on click. The prefill with the stored email drives the unchanged-email check above.
		et_email = (EditText) findViewById(R.id.et_email);
		et_email.setText(LocalUserService.getUmail());
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first back-key event, with repeat count 0, is consumed. Returning true stops
        // the default finish, so the delayed runnable does the navigation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(EmailResetActivity.this, AccountPasswordActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,    
							R.anim.slide_out_right);
					finish();
				}
			}, 50L);
            return true; 
        } 
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Initialises SharedPreferenceUtils with this activity, then stores the id, the email and the
	 * whole User through LocalUserService.
	 */
	private void writeUserInfo(User user) {
		SharedPreferenceUtils.init(EmailResetActivity.this);
		LocalUserService.storeUid(user.getId().toString());
		LocalUserService.storeUmail(user.getEmail().toString());
		LocalUserService.storeUserInfo(user);
	}
	
	/**
	 * Ignores its params and sends the user's id and the field's current text to
	 * UserService.changeEmail.
	 */
	class EmailResetTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>>{

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(String... params) {
			
			return UserService.changeEmail(user.getId(), et_email.getText().toString());
		}
		
		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			
			if(loadingDialog != null)
				loadingDialog.dismiss();
			
			// On success, shows a toast, copies the field into the User, persists it, and returns
			// with the slide-in-right animation, the opposite of the back exits.
			if(result.isSuccess()){
				Toast.makeText(getApplicationContext(), "搬家成功！邮箱地址已更新", Toast.LENGTH_SHORT).show();
				
				user.setEmail(et_email.getText().toString());
				
				//保存用户数据
				writeUserInfo(user);
				
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(EmailResetActivity.this, AccountPasswordActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,    
								R.anim.slide_out_left);
						finish();
					}
				}, 50L);
				
			}else {
				// On failure, the loading dialog is already dismissed and the user stays on this
				// screen. The server message is shown only when it is non-empty.
				if(result.getMsg() != null && result.getMsg().length() > 0)
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Page start and page end are reported under the same name in onResume and onPause, so
	    // each visit is paired.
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
