/*
 * Signs a user in, either with an account and password typed into the form or through the QQ, Sina
 * Weibo or Douban platforms via ShareSDK, then saves the returned user locally and opens the next
 * screen. Each path shows a dialog kept in the shared loadingDialog field. The password path runs
 * LoginTask. A platform's success callback fills mWithOpenID and runs Login3Task. Both tasks close
 * the dialog, save the user through writeUserInfo and choose the next screen from the user's
 * gender, while a third-party account rejected with the message mapped under "1004" is handed to
 * registration.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.SharedPreferenceUtils;
import com.velritor.xingli.utils.StringUtils;
import com.velritor.xingli.utils.WithOpenID;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	private EditText et_name,et_password;
	private TextView tv_find,tv_regist;
	/**
	 * True only during the two seconds after a first back press; exit() reads it to choose between
	 * warning and finishing.
	 */
	private boolean isExit;
	/**
	 * Shared by every sign-in path: each click replaces it with a new dialog, and the task or
	 * callback that ends dismisses whichever dialog is stored at that moment.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Set only in a platform's onComplete and read by Login3Task in both its background and result
	 * steps, so it must be filled before that task runs.
	 */
	private WithOpenID mWithOpenID;
	// A third-party sign-in that fails or is cancelled closes the loading dialog its icon opened.
	private final Runnable dismissLoading = new Runnable() {
		public void run() {
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		// Initialized here with the application context; each platform method initializes again
		// with the activity before fetching its platform.
		ShareSDK.initSDK(getApplicationContext());
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_screen:
			SystemOrder.HideInputMode(LoginActivity.this);
			break;
		case R.id.btn_login:
			SystemOrder.HideInputMode(LoginActivity.this);
			// A failed check shows a toast and starts no task, but the login event below is still
			// recorded on every press.
			if(check()){
				loadingDialog=LoadingDialog.createDialog(LoginActivity.this);
				loadingDialog.show();
				new LoginTask().execute();
			}
			MobclickAgent.onEventValue(LoginActivity.this, 
					"event_user_login", null, 0);
			break;
		case R.id.tv_find:
			Intent findIntent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(findIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_regist:
			Intent registIntent = new Intent(LoginActivity.this,
					RegistActivity.class);
			startActivity(registIntent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// The registration page replaces this one, so leaving it does not return here.
			finish();
			MobclickAgent.onEventValue(LoginActivity.this, 
					"event_user_register", null, 0);
			break;
		case R.id.iv_qq:
			// The dialog is shown before the platform call so that dismissLoading, run from
			// onError or onCancel, has a dialog to close.
			loadingDialog=LoadingDialog.createDialog(LoginActivity.this);
			loadingDialog.show();
			loginQQ();
			MobclickAgent.onEventValue(LoginActivity.this, 
					"event_user_loginqq", null, 0);
			break;
		case R.id.iv_sina:
			loadingDialog=LoadingDialog.createDialog(LoginActivity.this);
			loadingDialog.show();
			loginSina();
			MobclickAgent.onEventValue(LoginActivity.this, 
					"event_user_loginsina", null, 0);
			break;
		case R.id.iv_dou:
			loadingDialog=LoadingDialog.createDialog(LoginActivity.this);
			loadingDialog.show();
			loginDou();
			MobclickAgent.onEventValue(LoginActivity.this, 
					"event_user_logindouban", null, 0);
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		
		findViewById();
		
		setupFindTV();
	}

	private void setupFindTV() {
		// The HTML u tag underlines both labels so they read as text links.
		tv_find.setText(Html.fromHtml("<u>"+"忘记密码"+"</u>"));  
		tv_regist.setText(Html.fromHtml("<u>"+"注册账号"+"</u>")); 
	}
	
	private void findViewById() {
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_pwd);
		tv_find = (TextView) findViewById(R.id.tv_find);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_find.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_sina)).setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_qq)).setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_dou)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.ll_screen)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_login)).setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	       // Only the first event of a held key counts, and returning false keeps the default back
	       // handling from finishing the page at once.
	       if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	            exit();
	            return false;
	        } else
	            return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: a press at 0 s sets the flag and shows the toast, a second press at 1.5 s finishes
	 * the page, while a press at 2.5 s finds the flag reset and starts over.
	 */
	private void exit() {
        if (!isExit) {
            isExit = true;
            MyUtils.showToast(LoginActivity.this, "再按一次退出程序");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }
	
    /**
	 * 	保存用户的基本信息
	 */
	private void writeUserInfo(User user){
		// The preference helper is initialized with this context before anything is stored.
		SharedPreferenceUtils.init(this);
		 // Null fields are not written, so a user without an email or password, as from a
		 // third-party login, leaves those stored values untouched; the whole object is still
		 // saved at the end.
		 if(user.getId()!=null){
			 LocalUserService.storeUid(user.getId());
		 }
		 if(user.getEmail()!=null){
			 LocalUserService.storeUmail(user.getEmail());
		 }
		 if(user.getPwd()!=null){
			 LocalUserService.storeUpassword(user.getPwd());
		 }
		 if(user.getThreeAcc() != null){
			 LocalUserService.storeThreeAcc(user.getThreeAcc());
		 }
		 if(user.getThreeType() != null){
			 LocalUserService.storeThreeType(user.getThreeType());
		 }
		 if(user.getThreeIcon() != null){
			 LocalUserService.storeThreeIcon(user.getThreeIcon());
		 }
		 LocalUserService.storeUserInfo(user);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// The update check runs on every resume, not just the first.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			// 更新对话框的任意按钮都会关闭本页面
			@Override
			public void onClick(int status) {
				finish();
			}
		});
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void loginSina(){
		ShareSDK.initSDK(this);
		Platform plat_sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// Starts the platform's user lookup; the result arrives through the listener's three
		// callbacks.
		plat_sina.showUser(null);
	    //指定回调，将在授权完成后由回调接收回调参数
		plat_sina.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				runOnUiThread(dismissLoading);
			}
			public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
				mWithOpenID = new WithOpenID();
				// The platform's stored account data supplies id, name, gender and icon; only the
				// open id and type are sent to the server, and the rest are kept for a possible
				// hand-off to registration.
				mWithOpenID.setOpenId(arg0.getDb().getUserId());
				mWithOpenID.setNickname(arg0.getDb().getUserName());
				mWithOpenID.setGender(arg0.getDb().getUserGender());
				mWithOpenID.setIcon(arg0.getDb().getUserIcon());
				// Tells the server, and RegistActivity as "vendor", which platform the open id
				// belongs to.
				mWithOpenID.setType("sina");
				new Login3Task().execute();
			}
			public void onCancel(Platform arg0, int arg1) {
				runOnUiThread(dismissLoading);
			}
		});
	}
	
	private void loginQQ(){
		ShareSDK.initSDK(this);
		Platform plat_qq = ShareSDK.getPlatform(this, QZone.NAME);
	    //指定回调，将在授权完成后由回调接收回调参数
		plat_qq.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				runOnUiThread(dismissLoading);
			}
			public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
				mWithOpenID = new WithOpenID();
				mWithOpenID.setOpenId(arg0.getDb().getUserId());
				mWithOpenID.setNickname(arg0.getDb().getUserName());
				mWithOpenID.setGender(arg0.getDb().getUserGender());
				mWithOpenID.setIcon(arg0.getDb().getUserIcon());
				mWithOpenID.setType("qq");
				new Login3Task().execute();
			}
			public void onCancel(Platform arg0, int arg1) {
				runOnUiThread(dismissLoading);
			}
		});	
		// The listener is attached before showUser so the callbacks for this request reach it.
		plat_qq.showUser(null);
	}
	
	private void loginDou(){
		ShareSDK.initSDK(this);
		Platform plat_douban = ShareSDK.getPlatform(this, Douban.NAME);
	    //指定回调，将在授权完成后由回调接收回调参数
		plat_douban.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				runOnUiThread(dismissLoading);
			}
			public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
				mWithOpenID = new WithOpenID();
				mWithOpenID.setOpenId(arg0.getDb().getUserId());
				mWithOpenID.setNickname(arg0.getDb().getUserName());
				mWithOpenID.setGender(arg0.getDb().getUserGender());
				mWithOpenID.setIcon(arg0.getDb().getUserIcon());
				mWithOpenID.setType("douban");
				new Login3Task().execute();
			}
			public void onCancel(Platform arg0, int arg1) {
				runOnUiThread(dismissLoading);
			}
		});
		plat_douban.showUser(null);
	}
	
	private boolean check(){
		String msg = null;
		
		// The account is checked first, so with both fields blank only the account message shows.
		// Both values are checked after trimming.
		if(StringUtils.isEmpty(getAcc())){
			msg = getString(R.string.null_mail_nick);
		}
		else if(StringUtils.isEmpty(getPassword())){
			msg = getString(R.string.null_password);
		}
		
		if(!StringUtils.isEmpty(msg)){
			MyUtils.showToast(LoginActivity.this, msg);
			return false;
		}
		return true;
	}
	
	private String getAcc(){
		// Trimmed, so spaces around the account are not sent to the server.
		return et_name.getText().toString().trim();
	}
	
	private String getPassword(){
		// The same trimmed password is sent by LoginTask and, after success, stored with the user.
		return et_password.getText().toString().trim();
	}
	
	/**
	 * 无账号登录AsyncTask
	 * 
	 *
	 */
	class Login3Task extends AsyncTask<String, Void, Result<User>> {
		
		@Override
		protected Result<User>  doInBackground(String... param) {
			// Only the open id and platform type go to the server; no password is involved.
			Result<User> result = UserService.login3(mWithOpenID.getOpenId(), mWithOpenID.getType());
			return result;
		}
		
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			
			// Closed before the result is examined, so the dialog goes away on success and on
			// failure alike.
			if(loadingDialog!=null)
				loadingDialog.dismiss();
			
			if(result.isSuccess()){
				User user = result.getReturnObj();
				// The server's user is given the platform id, type and icon so writeUserInfo
				// stores them too.
				user.setThreeAcc(mWithOpenID.getOpenId());
				user.setThreeType(mWithOpenID.getType());
				user.setThreeIcon(mWithOpenID.getIcon());
				writeUserInfo(user);
				// The next screen opens after a 50 ms delay, and this activity then finishes so
				// back does not return to login.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = null ;
						// A gender of "0" opens the calendar info editor with type 0; any other
						// value opens the home screen with the user and a showdialog flag.
						if(user.getGender().equals("0")){
							intent = new Intent (LoginActivity.this, EditCalendarInfoActivity.class);
							intent.putExtra("type", 0);
						}else{
							intent = new Intent (LoginActivity.this, HomeIndicatorActivity.class);
			            	intent.putExtra("user", user);
			            	intent.putExtra("showdialog", true);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}
				}, 50);
			}else{
				// A message equal to the entry for "1004" in ShareData sends the platform
				// nickname, open id, type and icon to RegistActivity so the account can be
				// registered. Any other non-empty message is shown as a toast, and a null or empty
				// one shows nothing.
				if(result.getMsg() != null && result.getMsg().equals(ShareData.map_err_code.get("1004"))){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(LoginActivity.this,RegistActivity.class);
							intent.putExtra("three_acc", mWithOpenID.getNickname());
							intent.putExtra("openid", mWithOpenID.getOpenId());
							intent.putExtra("vendor", mWithOpenID.getType());
							intent.putExtra("three_icon", mWithOpenID.getIcon());
			            	startActivity(intent);
			            	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							finish();
						}
					}, 50);
				}else if(result.getMsg()!=null &&result.getMsg().length()>0 ){
					Toast.makeText(getApplicationContext(), result.getMsg(),
			    			Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	/**
	 * 有帐号登录
	 * 
	 *
	 */
	class LoginTask extends AsyncTask<String, Void, Result<User>> {
		
		@Override
		protected Result<User>  doInBackground(String... param) {
			// Account and password are read from the form when the task runs rather than passed as
			// parameters.
			Result<User> result = UserService.login(getAcc(),getPassword());
			return result;
		}
		
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			
			if(loadingDialog!=null)
				loadingDialog.dismiss();
			
			if(result.isSuccess()){
				User user = result.getReturnObj();
				// The typed password is put on the user so writeUserInfo stores it with the rest
				// of the account.
				user.setPwd(getPassword());
				writeUserInfo(user);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = null ;
						// Same routing as the third-party path: gender "0" goes to the calendar
						// info editor, anything else to the home screen.
						if(user.getGender().equals("0")){
							intent = new Intent (LoginActivity.this, EditCalendarInfoActivity.class);
							intent.putExtra("type", 0);
						}else{
							intent = new Intent (LoginActivity.this, HomeIndicatorActivity.class);
			            	intent.putExtra("user", user);
			            	intent.putExtra("showdialog", true);
						}
						
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}
				}, 50);
			}else{
				// Failure without a message leaves the form as it is and shows no toast.
				if(result.getMsg()!=null&&result.getMsg().length()>0){
					Toast.makeText(getApplicationContext(), result.getMsg(),
			    			Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	
}
