/*
 * Lets the signed-in user manage their account: open the password and email reset screens, bind or
 * change a phone number, log out, and link or unlink Sina Weibo, QQ zone and Douban accounts. Each
 * platform row checks the cached user's vendor list to choose between unbinding and binding, then
 * asks ShareSDK for the account's profile. Its listener stores the openid and vendor in fields and
 * starts UnBindTask or BindTask. A successful bind or unbind relabels the row and starts
 * UserInfoTask, which reloads the user from the server, saves it locally and reruns initView, so
 * later clicks see the new vendor list. Going back, by the top-bar row or the back key, opens
 * SetActivity with the user and page 0 and finishes this screen.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.velritor.xingli.R;
import com.velritor.xingli.activity.bindphone.BindPhoneActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.SharedPreferenceUtils;
import com.velritor.xingli.utils.StringUtils;
import com.velritor.xingli.utils.WithOpenID;

import java.util.HashMap;

/**
 * Acts as the click listener for the top-bar back row and the phone row through onClick below;
 * every other row gets its own anonymous listener in initView.
 */
public class AccountPasswordActivity extends Activity implements
		OnClickListener {
	/**
	 * Cached account, loaded from local storage in onCreate and replaced by UserInfoTask on
	 * success; its id goes into every bind, unbind and refresh request, and its vendor list
	 * decides bind versus unbind.
	 */
	private User user;
	/**
	 * One Intent reused by onClick: setClass replaces its target and putExtra overwrites extras of
	 * the same name, so extras set in one branch stay on it for later launches.
	 */
	Intent intent = new Intent();

	private RelativeLayout rl_reset_pwd;
	private RelativeLayout rl_reset_mail;
	private RelativeLayout rl_exit_acc;
	private RelativeLayout rl_weibo;
	private RelativeLayout rl_qq;
	private RelativeLayout rl_douban;

	private TextView tv_bind_mobile;
	private TextView tv_bing_w;
	private TextView tv_bing_d;
	private TextView tv_bing_q;

	private WithOpenID mWithOpenID;
	/**
	 * Openid and vendor of the platform account being handled, written by a listener's onComplete
	 * just before a task starts and read by that task's doInBackground and onPostExecute; vendor
	 * is "sina", "qq" or "douban" here.
	 */
	private String openid;
	private String vendor;
	private LoadingDialog loadingDialog;
	/**
	 * Builds a fresh LoadingDialog on each run and keeps it in loadingDialog, where UserInfoTask's
	 * onPostExecute dismisses it if it is non-null.
	 */
	private final Runnable showLoading = new Runnable() {
		public void run() {
			loadingDialog = LoadingDialog.createDialog(AccountPasswordActivity.this);
			loadingDialog.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_pwd);
		// Read before initView because the vendor loop and every row handler dereference user; a
		// null result would throw there.
		user = LocalUserService.getUserInfo();
		initView();
	}

	/**
	 * Also rerun by UserInfoTask after a refresh; each run looks up the same views again, installs
	 * new listeners over the old ones and reapplies the bound labels from the current vendor list.
	 */
	private void initView() {
		findViewById();
		setupBindPhoneTV();

		// Opens PasswordResetActivity with the user as an extra 50 ms after the click, through a
		// Handler on the main looper; the analytics event below is logged synchronously in the
		// click, so it is recorded before the screen changes and this activity finishes.
		rl_reset_pwd = (RelativeLayout) findViewById(R.id.rl_reset_pwd);
		rl_reset_pwd.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				 new Handler().postDelayed(new Runnable() {
				 public void run() {
				 Intent intent = new Intent(AccountPasswordActivity.this,
							PasswordResetActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					finish();
				 }
				 }, 50L);
				 MobclickAgent.onEventValue(AccountPasswordActivity.this,
				 "event_user_modifypassword", null, 0);
			}
		});

		// Same pattern as the password row, opening EmailResetActivity and logging the email event
		// first.
		rl_reset_mail = (RelativeLayout) findViewById(R.id.rl_reset_email);
		rl_reset_mail.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				 new Handler().postDelayed(new Runnable() {
				 public void run() {
				 Intent intent = new Intent(AccountPasswordActivity.this,
							EmailResetActivity.class);
					 intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					finish();
				 }
				 }, 50L);
				 MobclickAgent.onEventValue(AccountPasswordActivity.this,
				 "event_user_modifyemail", null, 0);
			}
		});

		// Logout goes through the confirmation dialog built in dialog().
		rl_exit_acc = (RelativeLayout) findViewById(R.id.rl_exit_acc);
		rl_exit_acc.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				dialog();
			}
		});

		// The vendor list is scanned for "sina": with vendors [qq, sina] the loop matches at index
		// 1, starts an unbind flow and returns; with [qq] alone the loop ends without a match and
		// the code after it starts a bind flow, just as the empty-list branch does.
		rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
		rl_weibo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 判断是否已经绑定过
				if (user.getVendors() != null && user.getVendors().length > 0) {
					// 已经绑定过
					for (int i = 0; i < user.getVendors().length; i++) {
						if (user.getVendors()[i].getvendor().equals("sina")) {
							ShareSDK.initSDK(AccountPasswordActivity.this);
							Platform plat_sina = ShareSDK.getPlatform(
									AccountPasswordActivity.this,
									SinaWeibo.NAME);
							// The account is already linked here, so once the platform reports the
							// profile the listener unlinks it with UnBindTask.
							plat_sina
									.setPlatformActionListener(new PlatformActionListener() {
										public void onError(Platform arg0,
												int arg1, Throwable arg2) {
										}

										public void onComplete(Platform plat,
												int action,
												HashMap<String, Object> arg2) {
											mWithOpenID = new WithOpenID();
											mWithOpenID.setOpenId(plat.getDb()
													.getUserId());
											mWithOpenID.setNickname(plat
													.getDb().getUserName());
											mWithOpenID.setGender(plat.getDb()
													.getUserGender());
											mWithOpenID.setIcon(plat.getDb()
													.getUserIcon());
											// This type string becomes vendor, and the tasks use
											// it to pick which row label to change, so it has to
											// match the names in the vendor list.
											mWithOpenID.setType("sina");
											// onComplete can arrive off the main thread, so the
											// loading dialog is shown on the UI thread, ahead of
											// the task's answer.
											runOnUiThread(showLoading);
											// Copied into fields because the task takes no
											// parameters and reads them in doInBackground.
											openid = mWithOpenID.getOpenId();
											vendor = mWithOpenID.getType();
											new UnBindTask().execute();
										}

										public void onCancel(Platform arg0,
												int arg1) {
										}
									});
							// showUser(null) asks the platform for the current account's profile,
							// and the result comes back only through the listener above; onError
							// and onCancel are empty, so a failed or cancelled sign-in starts no
							// task and shows no loading dialog.
							plat_sina.showUser(null);
							// Returning skips the bind flow below, so one click never starts both
							// an unbind and a bind.
							return;
						}
					}
					// Reached when the list is non-empty but has no "sina" entry; the account gets
					// linked through BindTask.
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_sina = ShareSDK.getPlatform(
							AccountPasswordActivity.this, SinaWeibo.NAME);
					plat_sina.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform plat, int action,
								HashMap<String, Object> arg2) {
							mWithOpenID = new WithOpenID();
							mWithOpenID.setOpenId(plat.getDb().getUserId());
							mWithOpenID.setNickname(plat.getDb().getUserName());
							mWithOpenID.setGender(plat.getDb().getUserGender());
							mWithOpenID.setIcon(plat.getDb().getUserIcon());
							mWithOpenID.setType("sina");
							runOnUiThread(showLoading);
							openid = mWithOpenID.getOpenId();
							vendor = mWithOpenID.getType();
							new BindTask().execute();
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});
					plat_sina.showUser(null);
				}
				// 未绑定过
				else {
					// A null or empty vendor list means nothing is linked yet, so this branch
					// always binds.
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_sina = ShareSDK.getPlatform(
							AccountPasswordActivity.this, SinaWeibo.NAME);
					plat_sina.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform plat, int action,
								HashMap<String, Object> arg2) {
							mWithOpenID = new WithOpenID();
							mWithOpenID.setOpenId(plat.getDb().getUserId());
							mWithOpenID.setNickname(plat.getDb().getUserName());
							mWithOpenID.setGender(plat.getDb().getUserGender());
							mWithOpenID.setIcon(plat.getDb().getUserIcon());
							mWithOpenID.setType("sina");
							runOnUiThread(showLoading);
							openid = mWithOpenID.getOpenId();
							vendor = mWithOpenID.getType();
							new BindTask().execute();
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});
					plat_sina.showUser(null);
				}
			}
		});

		// Same pattern as the Weibo row, using the QZone platform and vendor "qq".
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_qq.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 判断是否已经绑定过
				if (user.getVendors() != null && user.getVendors().length > 0) {
					// 已经绑定过
					for (int i = 0; i < user.getVendors().length; i++) {
						// A "qq" entry means the account is linked, so this path unbinds and
						// returns.
						if (user.getVendors()[i].getvendor().equals("qq")) {
							ShareSDK.initSDK(AccountPasswordActivity.this);
							Platform plat_qq = ShareSDK.getPlatform(
									AccountPasswordActivity.this, QZone.NAME);
							plat_qq.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}

								public void onComplete(Platform plat,
										int action,
										HashMap<String, Object> arg2) {
									mWithOpenID = new WithOpenID();
									mWithOpenID.setOpenId(plat.getDb()
											.getUserId());
									mWithOpenID.setNickname(plat.getDb()
											.getUserName());
									mWithOpenID
											.setGender(plat.getDb().getUserGender());
									mWithOpenID
											.setIcon(plat.getDb().getUserIcon());
									mWithOpenID.setType("qq");
									runOnUiThread(showLoading);
									openid = mWithOpenID.getOpenId();
									vendor = mWithOpenID.getType();
									new UnBindTask().execute();
								}

								public void onCancel(Platform arg0, int arg1) {
								}
							});
							plat_qq.showUser(null);
							return;
						}
					}
					// No "qq" entry in a non-empty list, so this path binds.
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_qq = ShareSDK.getPlatform(
							AccountPasswordActivity.this, QZone.NAME);
					plat_qq.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform plat, int action,
								HashMap<String, Object> arg2) {
							mWithOpenID = new WithOpenID();
							mWithOpenID.setOpenId(plat.getDb().getUserId());
							mWithOpenID.setNickname(plat.getDb().getUserName());
							mWithOpenID.setGender(plat.getDb().getUserGender());
							mWithOpenID.setIcon(plat.getDb().getUserIcon());
							mWithOpenID.setType("qq");
							runOnUiThread(showLoading);
							openid = mWithOpenID.getOpenId();
							vendor = mWithOpenID.getType();
							new BindTask().execute();
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});
					plat_qq.showUser(null);
				}
				// 未绑定过
				else {
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_qq = ShareSDK.getPlatform(
							AccountPasswordActivity.this, QZone.NAME);
					plat_qq.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform plat, int action,
								HashMap<String, Object> arg2) {
							mWithOpenID = new WithOpenID();
							mWithOpenID.setOpenId(plat.getDb().getUserId());
							mWithOpenID.setNickname(plat.getDb().getUserName());
							mWithOpenID.setGender(plat.getDb().getUserGender());
							mWithOpenID.setIcon(plat.getDb().getUserIcon());
							mWithOpenID.setType("qq");
							runOnUiThread(showLoading);
							openid = mWithOpenID.getOpenId();
							vendor = mWithOpenID.getType();
							new BindTask().execute();
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});
					plat_qq.showUser(null);
				}
			}
		});

		// Same pattern as the Weibo row, using the Douban platform and vendor "douban".
		rl_douban = (RelativeLayout) findViewById(R.id.rl_douban);
		rl_douban.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 判断是否已经绑定过
				if (user.getVendors() != null && user.getVendors().length > 0) {
					// 已经绑定过
					for (int i = 0; i < user.getVendors().length; i++) {
						// A "douban" entry means the account is linked, so this path unbinds and
						// returns.
						if (user.getVendors()[i].getvendor().equals("douban")) {
							ShareSDK.initSDK(AccountPasswordActivity.this);
							Platform plat_douban = ShareSDK.getPlatform(
									AccountPasswordActivity.this, Douban.NAME);
							plat_douban
									.setPlatformActionListener(new PlatformActionListener() {
										public void onError(Platform arg0,
												int arg1, Throwable arg2) {
										}

										public void onComplete(Platform plat,
												int action,
												HashMap<String, Object> arg2) {
											mWithOpenID = new WithOpenID();
											mWithOpenID.setOpenId(plat.getDb()
													.getUserId());
											mWithOpenID.setNickname(plat
													.getDb().getUserName());
											mWithOpenID.setGender(plat.getDb()
													.getUserGender());
											mWithOpenID.setIcon(plat.getDb()
													.getUserIcon());
											mWithOpenID.setType("douban");
											runOnUiThread(showLoading);
											openid = mWithOpenID.getOpenId();
											vendor = mWithOpenID.getType();
											new UnBindTask().execute();
										}

										public void onCancel(Platform arg0,
												int arg1) {
										}
									});
							plat_douban.showUser(null);
							return;
						}
					}
					// No "douban" entry in a non-empty list, so this path binds.
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_douban = ShareSDK.getPlatform(
							AccountPasswordActivity.this, Douban.NAME);
					plat_douban
							.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}

								public void onComplete(Platform plat,
										int action,
										HashMap<String, Object> arg2) {
									mWithOpenID = new WithOpenID();
									mWithOpenID.setOpenId(plat.getDb()
											.getUserId());
									mWithOpenID.setNickname(plat.getDb()
											.getUserName());
									mWithOpenID.setGender(plat.getDb()
											.getUserGender());
									mWithOpenID.setIcon(plat.getDb()
											.getUserIcon());
									mWithOpenID.setType("douban");
									runOnUiThread(showLoading);
									openid = mWithOpenID.getOpenId();
									vendor = mWithOpenID.getType();
									new BindTask().execute();
								}

								public void onCancel(Platform arg0, int arg1) {
								}
							});
					plat_douban.showUser(null);
				}
				// 未绑定过
				else {
					ShareSDK.initSDK(AccountPasswordActivity.this);
					Platform plat_douban = ShareSDK.getPlatform(
							AccountPasswordActivity.this, Douban.NAME);
					plat_douban
							.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
								}

								public void onComplete(Platform plat,
										int action,
										HashMap<String, Object> arg2) {
									mWithOpenID = new WithOpenID();
									mWithOpenID.setOpenId(plat.getDb()
											.getUserId());
									mWithOpenID.setNickname(plat.getDb()
											.getUserName());
									mWithOpenID
											.setGender(plat.getDb().getUserGender());
									mWithOpenID.setIcon(plat.getDb()
											.getUserIcon());
									mWithOpenID.setType("douban");
									runOnUiThread(showLoading);
									openid = mWithOpenID.getOpenId();
									vendor = mWithOpenID.getType();
									new BindTask().execute();
								}

								public void onCancel(Platform arg0, int arg1) {
								}
							});
					plat_douban.showUser(null);
				}
			}
		});

		// Each row whose vendor appears in the list gets the bound label; a null list fails the
		// loop condition at once. The loop only writes the bound text, so UnBindTask is what
		// relabels a row as unbound.
		tv_bing_w = (TextView) findViewById(R.id.tv_bing_w);
		tv_bing_d = (TextView) findViewById(R.id.tv_bing_d);
		tv_bing_q = (TextView) findViewById(R.id.tv_bing_q);
		for (int i = 0; user.getVendors() != null && i < user.getVendors().length; i++) {
			if (user.getVendors()[i].getvendor().equals("sina")) {
				tv_bing_w.setText("已绑定");
			}
			if (user.getVendors()[i].getvendor().equals("douban")) {
				tv_bing_d.setText("已绑定");
			}
			if (user.getVendors()[i].getvendor().equals("qq")) {
				tv_bing_q.setText("已绑定");
			}
		}
	}

	/**
	 * 寻找所有组件
	 */
	private void findViewById() {
		// This private no-argument method overloads Activity.findViewById(int); the calls with an
		// id inside it go to the framework method.
		tv_bind_mobile = (TextView) findViewById(R.id.mobile_phone_textview);
		RelativeLayout topbar_left_rl = (RelativeLayout) findViewById(R.id.topbar_left_rl);
		topbar_left_rl.setOnClickListener(this);
		TextView topbar_mid_textview = (TextView) findViewById(R.id.topbar_mid_textview);
		topbar_mid_textview.setText(getString(R.string.account_password));
		((RelativeLayout) findViewById(R.id.rl_bind_phone))
				.setOnClickListener(this);
	}

	/**
	 * 设置绑定手机号
	 */
	private void setupBindPhoneTV() {
		// Reads the mobile from stored user info rather than the user field, so a number saved by
		// BindPhoneActivity appears when onResume calls this again.
		String mobile = LocalUserService.getUserInfo().getMobile();
		if (!StringUtils.isEmpty(mobile)) {
			tv_bind_mobile.setText(mobile);
		} else {
			tv_bind_mobile.setText("未绑定");
		}
	}

	/**
	 * Asks for confirmation. OK clears every stored credential, third-party link and cached user
	 * record, then opens LoginActivity after 50 ms and finishes; Cancel only closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出当前账号？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cleared before the navigation is posted, so LoginActivity starts with no stored
				// uid or user info.
				LocalUserService.clearUid();
				LocalUserService.clearUmail();
				LocalUserService.clearUpassword();
				LocalUserService.clearThreeAcc();
				LocalUserService.clearThreeType();
				LocalUserService.clearThreeIcon();
				LocalUserService.clearUserInfo();
				LocalUserService.clearUTitle();
				LocalUserService.clearUCons();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						 Intent intent = new Intent(AccountPasswordActivity.this,LoginActivity.class);
						 startActivity(intent);
						 overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
						finish();
					}
				}, 50L);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first down event of a back press; repeats from a held key fall through
		// to super.onKeyDown. Returning true consumes the event so the default back handling does
		// not run, and SetActivity opens with page 0 after 50 ms.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 new Handler().postDelayed(new Runnable() {
			 public void run() {
			 Intent intent = new Intent(AccountPasswordActivity.this,
							SetActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("toPage", 0);
					startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				 finish();
			 }
			 }, 50L);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 向手机中写入用户信息
	 */
	private void writeUserInfo(User user) {
		// Called from BindTask before UserInfoTask has answered, so it stores the user as it was
		// before the refresh. Id, email and icon are written only when non-null, while the openid
		// from the latest platform callback is written without a check.
		SharedPreferenceUtils.init(this);
		/** 向手机中写入用户信息 **/
		// uid
		if (user.getId() != null) {
			LocalUserService.storeUid(user.getId());
		}
		// 邮箱
		if (user.getEmail() != null) {
			LocalUserService.storeUmail(user.getEmail());
		}
		// 第三方绑定openID
		LocalUserService.storeThreeAcc(openid);
		LocalUserService.storeThreeAcc(openid);
		// 第三方账号头像
		if (user.getThreeIcon() != null) {
			LocalUserService.storeThreeIcon(user.getThreeIcon());
		}
		// uinfo
		LocalUserService.storeUserInfo(user);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause under the same page name, so the two
		// stay paired.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Rerun on each resume so a number bound or changed in BindPhoneActivity shows on return.
		setupBindPhoneTV();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Bind versus change is decided from the stored user info at click time: an empty mobile
		// sends type 0, any other sends type 1.
		case R.id.rl_bind_phone:
			// 用于判断转向界面，0->绑定、1->修改
			String mobile = LocalUserService.getUserInfo().getMobile();
			if (StringUtils.isEmpty(mobile)) {
				intent.setClass(this, BindPhoneActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			} else {
				intent.setClass(this, BindPhoneActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			MobclickAgent.onEventValue(this, "event_user_bind_mobile", null, 0);
			break;
		// Same destination and extras as the back key in onKeyDown, but launched at once rather
		// than after 50 ms.
		case R.id.topbar_left_rl:
			intent.setClass(this, SetActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("toPage", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			finish();
			break;
		}
	}

	/**
	 * 获取用户对象
	 */
	class UserInfoTask extends
			AsyncTask<String, Void, Result<User>> {

		/**
		 * Uses the id from the user field; the server's answer, not local storage, becomes the new
		 * user.
		 */
		protected Result<User> doInBackground(String... params) {
			return UserService.getUserInfo(user.getId());
		}

		/**
		 * Dismisses the loading dialog first. On success it replaces user, saves it and reruns
		 * initView so the labels and vendor list match the server; on failure it toasts the
		 * message only when it is non-empty.
		 */
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				user = result.getReturnObj();
				LocalUserService.storeUserInfo(user);
				initView();
			} else {
				if (null != result.getMsg() && result.getMsg().length() > 0) {
					Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends the user id with the stored openid and vendor to unlink one platform account; on
	 * success the row for that vendor is relabelled and the user is refreshed.
	 */
	class UnBindTask extends AsyncTask<String, Void, Result<Void>> {

		protected Result<Void> doInBackground(String... params) {
			return UserService.unbind(user.getId(), openid, vendor);
		}

		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
						"已成功解除绑定", Toast.LENGTH_SHORT).show();
				// Only the locally stored third-party account, type and icon are cleared; user's
				// vendor list still holds the old entry until UserInfoTask answers.
				LocalUserService.clearThreeAcc();
				LocalUserService.clearThreeType();
				LocalUserService.clearThreeIcon();
				if (vendor.equals("sina")) {
					tv_bing_w.setText("未绑定");
				}
				if (vendor.equals("douban")) {
					tv_bing_d.setText("未绑定");
				}
				if (vendor.equals("qq")) {
					tv_bing_q.setText("未绑定");
				}
				// The refresh updates the vendor list, so the next click on this row binds instead
				// of unbinding; it also dismisses the loading dialog.
				new UserInfoTask().execute();
			} else {
				if (null != result.getMsg() && result.getMsg().length() > 0) {
					Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends the user id with the openid and vendor to link a platform account; on success it
	 * relabels the row, toasts a vendor-specific message, refreshes the user and stores the
	 * openid.
	 */
	class BindTask extends AsyncTask<String, Void, Result<Void>> {

		protected Result<Void> doInBackground(String... params) {
			return UserService.bind(user.getId(), openid, vendor);
		}

		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// Exactly one of these three blocks runs for a known vendor: with vendor "qq" only
				// the QQ label and toast change.
				if (vendor.equals("sina")) {
					tv_bing_w.setText("已绑定");
					Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
							"与新浪微博联谊成功！", Toast.LENGTH_SHORT).show();
				}
				if (vendor.equals("douban")) {
					tv_bing_d.setText("已绑定");
					Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
							"与豆瓣联谊成功！", Toast.LENGTH_SHORT).show();
				}
				if (vendor.equals("qq")) {
					tv_bing_q.setText("已绑定");
					Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
							"与QQ联谊成功！", Toast.LENGTH_SHORT).show();
				}
				// UserInfoTask runs asynchronously and stores the refreshed user when it answers;
				// writeUserInfo below stores the new openid.
				new UserInfoTask().execute();
				// onPostExecute runs on the main thread, so UserInfoTask's onPostExecute cannot
				// run until this method returns; writeUserInfo therefore always receives the user
				// from before the refresh.
				writeUserInfo(user);
			} else {
				if (null != result.getMsg() && result.getMsg().length() > 0) {
					Toast.makeText(AccountPasswordActivity.this.getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
