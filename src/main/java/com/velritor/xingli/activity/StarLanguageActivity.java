/*
 * Decides which screen the app opens first, and it is the app's start activity. In onCreate it
 * shows the guide if one is due; otherwise it reads the notification source extras, records the
 * screen size, starts the notification service and ShareSDK, and watches for network changes. When
 * GetOnOffStatus finishes, initActivity picks a login route. The login tasks and worker threads
 * then send a code to mHandler, which starts the ad, login or destination screen after 50 ms.
 * ExitState is static and shared: onResume lets the first resume after onCreate through and ends
 * the process on later ones.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.OnOff;
import com.velritor.xingli.model.User;
import com.velritor.xingli.notification.MyService;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.utils.NetReceiver;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.SharedPreferenceUtils;
import com.velritor.xingli.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主程序入口Activity
 * 
 *
 */
public class StarLanguageActivity extends Activity{

	private boolean isGuide = true;
	/**
	 * Replaced by the server's switch list only when GetOnOffStatus succeeds; on failure it keeps
	 * its previous value, which starts as an empty list.
	 */
	public static List<OnOff> status_list = new ArrayList<OnOff>();

	/** 来自运势的通知 */
	public static final int FROM_FORTUNE = 1;
	/** 来自聊天的通知 */
	public static final int FROM_CHAT = 2;
	/** 来自用户列表的通知 */
	public static final int FROM_USER_LIST_SHOW = 3;
	/** 来自个人信息和消息管理的一般通知 */
	public static final int FROM_USER_INFO_MAG_LIST_COMMON = 4;
	/** 来自个人信息和消息管理的AT通知 */
	public static final int FROM_USER_INFO_MAG_LIST_AT = 5;
	/** 来自系统通知 */
	public static final int FROM_SYSTEM = 6;
	/** 来自留言板评论的通知 */
	public static final int FROM_MESSAGE_COMMENT = 11;
	/**
	 * Notification source from the "from" extra; it stays 0 when there are no extras.
	 * getIntent(User) compares it with the FROM_ constants, and values 0, 4 and 5 have no branch
	 * of their own, so they land on the home screen.
	 */
	private int from = 0;

	/**
	 * Passed to WebViewActivity when the source is FROM_SYSTEM.
	 */
	private String id;
	/**
	 * Read from the "senderid" extra and passed on to ChatShowActivity for FROM_CHAT.
	 */
	private String sendid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkGuide returns true after it starts GuideActivity, and then none of the setup below
		// runs.
		if (!checkGuide()) {
			// Set to 1 so that the onResume that follows this onCreate resets it to 0 instead of
			// ending the process.
			ExitState=1;
			setContentView(R.layout.activity_main);
			//判断来源
			if(getIntent().getExtras()!=null)
			{
				from = getIntent().getExtras().getInt("from", 0);
				sendid = getIntent().getExtras().getString("senderid");
				id = getIntent().getExtras().getString("id");
			}

			MobclickAgent.updateOnlineConfig(this);

			this.getScreenDisplay();

			// Its onPostExecute calls initActivity whether or not the request succeeded, so the
			// login flow always waits for this request to finish.
			new GetOnOffStatus().execute();

			// 服务
			startSendService();
			// shareSDK
			ShareSDK.initSDK(getApplicationContext());
			
			// 监听网络变化
			mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// Unregistered in onDestroy.
			registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * 判断是否第一次运行app
	 * @return
	 */
	private boolean checkGuide() {
		// 首先判断是否为第一次运行app，如果不是则进入主页面，是则进入引导页
		SharedPreferences sharedPreferences = getSharedPreferences(
				"velritor_guide", Context.MODE_PRIVATE);
		// The default "true" means a missing key shows the guide. Any stored value other than
		// exactly "true" skips it.
		String isGuide_str = sharedPreferences.getString("isGuide", "true");
		if (isGuide_str.equals("true")) {
			isGuide = true;
		} else {
			isGuide = false;
		}
		if (isGuide) {
			// Push is enabled only on the guide path.
			PushAgent.getInstance(this).enable();
			Intent in = new Intent(this, GuideActivity.class);
			startActivity(in);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Stores the pixel size of the display in static fields on StarLanguageApp, where later code
	 * can read it.
	 */
	private void getScreenDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		StarLanguageApp.SCREEN_WIDTH = dm.widthPixels;
		StarLanguageApp.SCREEN_HEIGHT = dm.heightPixels;
	}

	/**
	 * 启动通知服务
	 */
	private void startSendService() {
		// 服务
		Intent service = new Intent(this, MyService.class);
		startService(service);
	}

	/**
	 * Tries a password login when a password is cached, then a third-party login when both account
	 * and type are cached. If there is neither, or no cached user at all, a worker thread picks
	 * code 2 or 3 without any login.
	 */
	private void initActivity(){
		// 用户自动登陆
		if (LocalUserService.isUserLogin()) { // 存在用户信息缓存
								
			name = LocalUserService.getUmail();
			password = LocalUserService.getUpassword();
			// Only the password is null-checked, and the cached email is passed to LoginTask
			// whatever its value.
			if (password != null) {
				new LoginTask().execute();
			}else {
				three_acc = LocalUserService.getThreeAcc();
				three_type = LocalUserService.getThreeType();				
				if(three_acc != null && three_type != null)
				{
					new Login3Task().execute();
				}else {
					// Reads the stored exit flag and then resets it to "0", so a "1" sends the
					// user to the login page (code 2) just once. Otherwise serarchHasWeb chooses
					// between code 3 and code 2.
					new Thread(new Runnable() {
						public void run() {
							try {
								String is_exit = LocalUserService.getUExit();
								LocalUserService.storeUExit("0");
								if (is_exit != null&&is_exit.equals("1")) {
									Message msg=new Message();
									msg.what=2;
									mHandler.sendMessage(msg);
								} else{
									if(serarchHasWeb()){
										Message msg=new Message();
										msg.what=3;
										mHandler.sendMessage(msg);
									}else{
										Message msg=new Message();
										msg.what=2;
										mHandler.sendMessage(msg);
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

			}
		} else {
			// Same decision as the thread above, for the case where no user is cached.
			new Thread(new Runnable() {
				public void run() {
					try {
						String is_exit = LocalUserService.getUExit();
						LocalUserService.storeUExit("0");
						if (is_exit != null&&is_exit.equals("1")) {
							Message msg=new Message();
							msg.what=2;
							mHandler.sendMessage(msg);
						} else{
							if(serarchHasWeb()){
								Message msg=new Message();
								msg.what=3;
								mHandler.sendMessage(msg);
							}else{
								Message msg=new Message();
								msg.what=2;
								mHandler.sendMessage(msg);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
				
		}

	}
	/**
	 * Returns false, so the threads that call it send code 2 (not logged in) or code 1 (logged
	 * in).
	 */
	public boolean serarchHasWeb(){
		return false;
	}
	/**
	 * Builds the destination after a login. A gender of "0" takes precedence over any notification
	 * source. For example, gender "1" with from = 2 gives ChatShowActivity with senderid and
	 * backType 2.
	 */
	private Intent getIntent(User user){
		Intent intent = null;
		if(user.getGender().equals("0")){
			//第三方登陆头像
			if(!StringUtils.isEmpty(LocalUserService.getThreeIcon())){
				user.setThreeIcon(LocalUserService.getThreeIcon());
			}
			intent = new Intent(StarLanguageActivity.this, EditCalendarInfoActivity.class);
			intent.putExtra("type",0);
		}else if(from == FROM_FORTUNE){
			intent = new Intent(StarLanguageActivity.this, HomeIndicatorActivity.class);
			intent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
		}else if(from == FROM_CHAT){
			intent = new Intent(StarLanguageActivity.this,ChatShowActivity.class);
			intent.putExtra("senderid",sendid);
			intent.putExtra("backType", 2);
			intent.putExtra("user", user);
		}else if(from == FROM_USER_LIST_SHOW){
			intent = new Intent(StarLanguageActivity.this, UserListShowActivity.class);
			intent.putExtra("type", 6);
			intent.putExtra("backType", 1100);
			intent.putExtra("user", user);		        
		}else if(from == FROM_MESSAGE_COMMENT){
			intent = new Intent(StarLanguageActivity.this,MessageBoardMineActivity.class);
			intent.putExtra("backType",1);
			intent.putExtra("user", user);
		}else if(from == FROM_SYSTEM){
			intent = new Intent(StarLanguageActivity.this,WebViewActivity.class);
			intent.putExtra("id",id);
			intent.putExtra("title", "系统通知");
			intent.putExtra("backType", 100);
			intent.putExtra("user", user);
		} else{
			intent = new Intent(StarLanguageActivity.this, HomeIndicatorActivity.class);
			intent.putExtra("showdialog", true);
			intent.putExtra("user", user);
		}
		return intent;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press counts, not auto-repeats. Returning false after
		// exit() means the system does not handle the back press itself.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			//按过间隔时间2秒
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private  boolean isExit = false;

	/**
	 * A first press sets isExit and shows a hint, and a Handler clears it after 2000 ms. A second
	 * press inside that window finishes the activity and ends the process.
	 */
	private void exit(){
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable(){
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			finish();
			System.exit(0);

		}
	}

	// 缓存用户信息
	private void writeUserInfo(User user) {

		// Initialised before the LocalUserService writes below.
		SharedPreferenceUtils.init(this);

		if (user.getId() != null) {
			LocalUserService.storeUid(user.getId());
		}

		if (user.getEmail() != null) {
			LocalUserService.storeUmail(user.getEmail());
		}

		if (user.getPwd() != null) {
			LocalUserService.storeUpassword(user.getPwd());
		}
		if (user.getThreeAcc() != null) {
			LocalUserService.storeThreeAcc(user.getThreeAcc());
		}
		if (user.getThreeType() != null) {
			LocalUserService.storeThreeType(user.getThreeType());
		}
		if (user.getThreeIcon() != null) {
			LocalUserService.storeThreeIcon(user.getThreeIcon());
		}
	
		LocalUserService.storeUserInfo(user);

	}

	/**
	 * 1 means onCreate has just run and the next resume is allowed; 0 means the next resume ends
	 * the process.
	 */
	public static int ExitState=0;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// This activity is never finished when it starts the next screen. Coming back to it
		// resumes it with ExitState already reset to 0, and the app exits.
		if (ExitState==0) {
			finish();
			System.exit(0);
		}
		else {
			ExitState=0;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private String name;
	private String password;

	private String three_acc;
	private String three_type;

	/**
	 * Third-party login using three_acc and three_type. On success it caches the user and sends
	 * code 1 or 0. An "account does not exist" message opens RegistActivity after 50 ms, and any
	 * other failure shows the message and sends code 2.
	 */
	class Login3Task extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... fields) {
			return UserService.login3(three_acc, three_type);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				User user = result.getReturnObj();
				LocalUserService.storeUserInfo(user);
				// 缓存用户相关信息
				writeUserInfo(user);
				// Same exit-flag check as in initActivity, but with the logged-in codes 1 (go by
				// source) and 0 (ad).
				new Thread(new Runnable() {
					public void run() {
						try {
							String is_exit = LocalUserService.getUExit();
							LocalUserService.storeUExit("0");
							if (is_exit != null&&is_exit.equals("1")) {
								Message msg=new Message();
								msg.what=1;
								mHandler.sendMessage(msg);
							} else{
								
								if(serarchHasWeb()){
									Message msg=new Message();
									msg.what=0;
									mHandler.sendMessage(msg);
								}else{
									Message msg=new Message();
									msg.what=1;
									mHandler.sendMessage(msg);
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if("账号不存在".equals(result.getMsg())){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(StarLanguageActivity.this, RegistActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					}
				}, 50);
			}else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				mHandler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * Login with the cached email and password. It differs from Login3Task on failure: the message
	 * is always shown first, and "account does not exist" opens LoginActivity straight away
	 * instead of registration.
	 */
	class LoginTask extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... fields) {
			return UserService.login(name, password);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				User user = result.getReturnObj();
				LocalUserService.storeUserInfo(user);
				// 缓存用户相关信息
				writeUserInfo(user);

				new Thread(new Runnable() {
					public void run() {
						try {
							String is_exit = LocalUserService.getUExit();
							LocalUserService.storeUExit("0");
							if (is_exit != null&&is_exit.equals("1")) {
								Message msg=new Message();
								msg.what=1;
								mHandler.sendMessage(msg);
							} else{
								
								if(serarchHasWeb()){
									Message msg=new Message();
									msg.what=0;
									mHandler.sendMessage(msg);
								}else{
									Message msg=new Message();
									msg.what=1;
									mHandler.sendMessage(msg);
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// Every other failure sends code 2, which opens LoginActivity after 50 ms.
				if(result.getMsg() != null && result.getMsg().equals("账号不存在")){
					Intent intent = new Intent(StarLanguageActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * Downloads the global config file through UserService. On success it parses the local copy
	 * getFileName + ".json", and on failure it only shows the server message.
	 */
	class GetFile1Task extends AsyncTask<String, Void, Result<Void>> {
		private String getFileName = "global_config_json";

		@Override
		protected Result<Void> doInBackground(String... fields) {
			return UserService.getFile(getFileName);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {				
				LogicCorres.readJsonforfile1(StarLanguageActivity.this, getFileName + ".json");
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
				}

			}

		}
	}
	/**
	 * Shared with GetMD5_1Task, which resets it to the same name before each request.
	 */
	private String getFileName = "global_config_json";
	/**
	 * Last hash returned by the server, which is then compared with the locally stored one.
	 */
	private String MD5Code;
	/**
	 * Compares the server's hash of the config file with the stored one. If they match it parses
	 * the local copy; if they differ, or no hash is stored, it downloads the file first.
	 */
	class GetMD5_1Task extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... fields) {
			getFileName = "global_config_json";
			return UserService.getFileMD5(getFileName);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {

				MD5Code = result.getMsg();

				String md5str = LocalUserService.getMD5file1();

				if (md5str != null&&md5str.equals(MD5Code)) {
					LogicCorres.readJsonforfile1(StarLanguageActivity.this, getFileName + ".json");
				} else{
					new GetFile1Task().execute();
				}

				// The new hash is stored right away in both cases, even when GetFile1Task has only
				// been started.
				LocalUserService.storeMD5file1(MD5Code);

			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	class GetOnOffStatus extends AsyncTask<String, Void, Result<List<OnOff>>> {
		@Override
		protected Result<List<OnOff>> doInBackground(String... params) {
			return UserService.getAppOnOff();
		}

		@Override
		protected void onPostExecute(Result<List<OnOff>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				status_list = result.getReturnObj();
			}
			// Runs after success or failure; this is the only place in this class that calls
			// initActivity.
			initActivity();
		}

	}

	// 网络变化广播接收器
	NetReceiver mReceiver = new NetReceiver();
	/**
	 * Its connectivity-change action is added in onCreate, just before registration.
	 */
	IntentFilter mFilter = new IntentFilter();
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	// 0: 登录后广告页  1: 登录后按来源跳转  2: 登录页  3: 未登录广告页
	Handler mHandler = new Handler(){
		// Runs on the main thread. Each case posts its screen change with a 50 ms delay on a new
		// Handler.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:{
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Reads the cached user, which both login tasks store before they start
						// the thread that sends code 1.
						Intent intent = getIntent(LocalUserService.getUserInfo());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					}
				}, 50);
				break;
			}
			case 2:{
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(StarLanguageActivity.this, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					}
				}, 50);
				break;
			}
			case 3:{
				new Handler().postDelayed(new Runnable() {
					public void run() {
						
						Intent intent = new Intent(StarLanguageActivity.this, AdFirstActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					}
				}, 50);
				break;
			}
			case 0:{
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(StarLanguageActivity.this, AdFirstActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);  
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
				break;
			}
			default:
				break;
			}
		};
	};
}
