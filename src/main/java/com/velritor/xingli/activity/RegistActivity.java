/*
 * Signs up a new account from a nickname, mail and password form, then logs in with the same
 * credentials and opens the calendar-info editor. Intent extras can describe a third-party
 * account: they prefill the nickname, auto-fill the mail and password, and add a bind step after
 * login. On the register button, check() validates the form, then three AsyncTasks run in a chain:
 * RegistTask, then LoginTask, then BindTask when three_acc is set. Each task's onPostExecute
 * starts the next one on the UI thread. They share the user field, the loadingDialog and the form
 * fields.
 */
package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.SharedPreferenceUtils;
import com.velritor.xingli.utils.StringUtils;

import java.security.SecureRandom;

public class RegistActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rl_pwd;
	private EditText et_mail, et_password, et_name;
	private ImageView iv_mail, iv_password, iv_name, iv_delect1,iv_delect2;
	private LoadingDialog loadingDialog;
	private User user;
	private TextView ruleTV;
	private TextView topbar_left_textview;

	/**
	 * Filled from intent extras in initData. three_acc prefills the nickname and switches back()
	 * to the cancel dialog; openid and vendor are only sent to the bind call.
	 */
	private String three_acc;
	private String openid;
	private String vendor;
	/**
	 * True when the vendor extra is non-empty. It decides whether mail and password are
	 * auto-filled and the password row is hidden, and it is derived separately from three_acc.
	 */
	boolean isThree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Every view wired in findViewById() routes here by id; ids without a case, such as
		// et_name, fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.rl_back: // 返回鍵
			back();break;
		// Tapping outside the inputs hides the keyboard and both clear icons; tapping a field
		// brings its own icon back.
		case R.id.ll_screen: // 輸入框外部
			SystemOrder.HideInputMode(this);
			iv_delect1.setVisibility(View.GONE);
			iv_delect2.setVisibility(View.GONE);
			break;
		case R.id.et_pwd: // 设置的ET
			iv_delect2.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_delect2: // 设置ET的叉
			et_password.setText("");
			break;
		case R.id.et_mail_text: // 邮箱ET
			iv_delect1.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_delect1: // 邮箱ET的叉
			et_mail.setText("");
			break;
		case R.id.btn_regist: // 注册的Button
			SystemOrder.HideInputMode(this);
			// The loading dialog is shown and registration started only after check() passes; the
			// dialog is later dismissed in RegistTask and LoginTask.
			if (check()) {
				loadingDialog = LoadingDialog.createDialog(this);
				loadingDialog.show();
				new RegistTask().execute();
			}
			break;
		case R.id.cbrule: ///勾选框
            MyUtils.showToast(this, getString(R.string.info_agreement));
			break;
		case R.id.tv_rule: // 括号里的文字
		    Intent i = new Intent(RegistActivity.this, WebViewActivity.class);
            i.putExtra("url", getString(R.string.web_agree));
            i.putExtra("title", getString(R.string.rule_part2));
            startActivity(i);
			break;
		default:
			break;
		}
	}

	private void initData() {
		three_acc = getIntent().getStringExtra("three_acc");
		openid = getIntent().getStringExtra("openid");
		vendor = getIntent().getStringExtra("vendor");
		// An absent or empty vendor extra makes this a plain sign-up, even if three_acc was
		// passed.
		isThree = !StringUtils.isEmpty(vendor);
	}

	private void initView() {
		findViewById();
		setupEIName();
		setupETMail();
		setupETPwd();
		setupRuleTV();
	}

	@SuppressLint("CutPasteId")
	private void findViewById() {
		// Every view found here shares this activity as its click listener, so onClick() must
		// handle each id.
		et_mail = (EditText) findViewById(R.id.et_mail_text);
		et_mail.setOnClickListener(this);
		
		et_password = (EditText) findViewById(R.id.et_pwd);
		et_password.setOnClickListener(this);
		
		ruleTV = (TextView) findViewById(R.id.tv_rule);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setOnClickListener(this);

		iv_delect1 = (ImageView) findViewById(R.id.iv_delect1);
		iv_delect1.setOnClickListener(this);
		iv_delect2 = (ImageView) findViewById(R.id.iv_delect2);
		iv_delect2.setOnClickListener(this);
		
		iv_delect2 = (ImageView) findViewById(R.id.iv_delect2); //设置的差号

		iv_name = (ImageView) findViewById(R.id.iv_name); //用户名
		
		iv_password = (ImageView) findViewById(R.id.iv_password); //设置密码X
		
		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd); //第三方登录，设置密码行
		
		ruleTV.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_regist)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.ll_screen))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.cbrule)).setOnClickListener(this);

	}

	private void setupEIName(){   //设置用户名输入框
		if(three_acc!=null){
			et_name.setText(three_acc);
		}else{
			iv_name.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupETMail(){  //设置邮箱
		if(isThree){
			// The mail is the current epoch time in seconds plus a fixed domain; for example,
			// 12345678 ms becomes 12345 and the text "12345@" followed by the domain. Two sign-ups
			// in the same second get the same address.
			et_mail.setText(System.currentTimeMillis()/1000+"@ixy.com");
			iv_delect1.setVisibility(View.VISIBLE); //设置邮箱的ET的X
		}else{
			iv_delect1.setVisibility(View.GONE);
		}
	}
	
	private void setupETPwd(){  //设置密码
		if(isThree){
			//第三方登录，默认给填个密码
			et_password.setText(generatePassword());
			// The whole row is hidden, so the user never sees the generated password; LoginTask
			// later reads it back from this field.
			rl_pwd.setVisibility(View.GONE);
		}else{
			et_password.setVisibility(View.VISIBLE);
		}		
	}
	
	private String generatePassword(){
		byte[] bytes = new byte[8];
		// Eight random bytes are each masked to 0..255 and printed as two lowercase hex digits, so
		// the result always has 16 characters; for example, byte -1 becomes 255 and then "ff".
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
	
	private void setupRuleTV(){   //设置括号内文字的样式
		ruleTV.append(getString(R.string.rule_part1));
		String ms_part2 = getString(R.string.rule_part2);
		// The span covers the whole second part, from 0 to its length, in gray, and is appended
		// after the first part, so the tappable link text follows the plain text.
		SpannableString ss = MyUtils.getSpanString(ms_part2, 0, ms_part2.length(), 0, false, true, Color.GRAY);
		ruleTV.append(ss);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
		
		return result;
	}
	
	private void back() {
		// A third-party nickname means closing must also wipe the stored session, so a confirm
		// dialog is shown; otherwise the app goes straight to LoginActivity.
		if(three_acc!=null){
			dialog();
		}else{
			Intent intent = new Intent(RegistActivity.this,
					LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	}
	
	private void writeUserInfo(User user) {
		// The preference helper is initialised with this context before any of the stores run. The
		// three-type value is written only when it is non-empty, so an earlier stored value is
		// left as it is.
		SharedPreferenceUtils.init(this);
		LocalUserService.storeUid(user.getId().toString());
		LocalUserService.storeUmail(user.getEmail().toString());
		LocalUserService.storeUpassword(user.getPwd().toString());
		LocalUserService.storeUserInfo(user);
		if(!StringUtils.isEmpty(user.getThreeType())){
			LocalUserService.storeThreeType(user.getThreeType());
		}
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RegistActivity.this);
		builder.setMessage("请补全信息，此时返回将取消注册");
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();		
				// Confirming clears every stored piece of account and third-party state before
				// going back to login.
				LocalUserService.clearUid();
				LocalUserService.clearUmail();
				LocalUserService.clearUpassword();
				
				LocalUserService.clearThreeAcc();
				LocalUserService.clearThreeType();
				LocalUserService.clearThreeIcon();
				LocalUserService.clearUserInfo();
				LocalUserService.clearUTitle();
				LocalUserService.clearUCons();
				// Navigation to LoginActivity is posted 50 ms after the dismiss instead of running
				// inside the click callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
							Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							finish();
					}
				}, 50);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

	}
	
	class RegistTask extends AsyncTask<String, Void, Result<User>> {
		@Override
		protected Result<User> doInBackground(String... params) {
			// The three EditText values are read here on the worker thread without trimming,
			// unlike the trimmed values check() validated.
			return UserService.regist(et_name.getText().toString(), et_mail.getText().toString(), et_password.getText().toString());
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// A successful result with a null user is shown as the mail already being registered;
			// a failed result shows the server message only when it is non-empty.
			if (result.isSuccess()) {
				user = result.getReturnObj();
				if(user!=null){
					MyUtils.showToast(RegistActivity.this, "注册成功！");
					// The loading dialog is already dismissed at this point, so the login runs
					// without it.
					new LoginTask().execute();
				}else{
					MyUtils.showToast(RegistActivity.this, "该邮箱已被注册");
				}
			} else {
				if (result.getMsg()!=null && result.getMsg().length()>0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	class LoginTask extends AsyncTask<String, Void, Result<User>> {
		@Override
		protected Result<User> doInBackground(String... params) {

			// It logs in with the email of the registered user and the trimmed form password,
			// which for third-party sign-ups is the generated one.
			return UserService.login(user.getEmail(), getPassword());
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				user = result.getReturnObj();
				// The password is put back from the form because writeUserInfo stores
				// user.getPwd(); the login result's user is taken as non-null once isSuccess() is
				// true.
				user.setPwd(getPassword());
				writeUserInfo(user);
				// Only the third-party path binds the account before leaving; a plain sign-up
				// opens the calendar editor 50 ms later with type 0.
				if(three_acc!=null){
					new BindTask().execute();
				}else{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent;
							intent = new Intent(RegistActivity.this, EditCalendarInfoActivity.class);
							intent.putExtra("type", 0);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							finish();
						}
					}, 50);
				}
				

			} else {
				if (result.getMsg()!=null && result.getMsg().length()>0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class BindTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {

			// It binds using the id from the login result, not the registration result, together
			// with the openid and vendor extras.
			return UserService.bind(user.getId(), openid, vendor);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// On failure the activity stays open and shows the message, with the user already
			// logged in and stored locally.
			if (result.isSuccess()) {
				Intent intent;
				intent = new Intent(RegistActivity.this, EditCalendarInfoActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			} else {
				if (result.getMsg()!=null && result.getMsg().length()>0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	


	/** ****************************以下是工具方法************************** */
	
	private boolean check() {
		
		String msg = null;
		
		// The checks stop at the first failure, so an empty nickname shows null_nick even when the
		// mail is also empty or invalid.
		if(StringUtils.isEmpty(getNick())){
			msg = getString(R.string.null_nick);
		}else if(StringUtils.isEmpty(getMail())){
			msg = getString(R.string.null_mail);
		}else if(!StringUtils.isMail(getMail())){
			msg = getString(R.string.wrong_mail);
		}else if(StringUtils.isEmpty(getPassword())){
			msg = getString(R.string.null_password);
		}
		if(!StringUtils.isEmpty(msg)){
			MyUtils.showToast(this, msg);
			return false;
		}
		
		return true;
	}

	private String getNick(){
		return et_name.getText().toString().trim();
	}
	
	private String getMail(){
		return et_mail.getText().toString().trim();
	}
	
	/**
	 * The value is trimmed, so a password of only spaces fails check() as empty.
	 */
	private String getPassword(){
		return et_password.getText().toString().trim();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-start and resume calls are paired with the page-end and pause calls in onPause
		// under the same page name.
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
