/*
 * Settings screen built on the locally stored user. It routes to the privacy, account and
 * password, feedback chat and about screens, and handles logout. On every resume it counts
 * messages in HomeIndicatorActivity.msg_list whose cat is "0" and that come from the official
 * feedback sender, and shows that count as a badge. Feedback first fetches the official account's
 * profile on a background AsyncTask and opens a chat with it only on success. Logout asks for
 * confirmation, clears the stored login and profile data, and restarts at the login screen in a
 * fresh task.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.ConcealSetActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.Result;

public class SetActivity extends Activity {

	private RelativeLayout rl_back, rl_hide, rl_acc, rl_opinion, rl_about;
	private LinearLayout ll_exit, ll_showCount;
	/**
	 * Loaded once in onCreate from local storage and passed only to the account screen.
	 */
	private User user;
	private TextView tv_showCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);

		user = LocalUserService.getUserInfo();
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow finishes after 50 ms. overridePendingTransition right after
				// finish() sets the exit animation.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						SetActivity.this.finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50L);
			}
		});
		rl_hide = (RelativeLayout) this.findViewById(R.id.rl_hide);
		rl_hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened at once, without the 50 ms delay used by the other rows, and this screen
				// stays on the back stack beneath it.
				Intent intent = new Intent(SetActivity.this,
						ConcealSetActivity.class);
				SetActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		rl_acc = (RelativeLayout) this.findViewById(R.id.rl_acc);
		rl_acc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other rows, the account row finishes this screen after opening
				// AccountPasswordActivity, so going back from there does not land here.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SetActivity.this,
								AccountPasswordActivity.class);
						intent.putExtra("user", user);
						SetActivity.this.startActivity(intent);
						SetActivity.this.overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
						SetActivity.this.finish();
					}
				}, 50L);
			}
		});

		rl_opinion = (RelativeLayout) this.findViewById(R.id.rl_opinion);
		rl_opinion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback does not navigate directly. The task below fetches the official
				// account, and its result decides whether the chat opens.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						new UserXingInfoTask().execute();
					}
				}, 50L);
			}
		});
		rl_about = (RelativeLayout) this.findViewById(R.id.rl_about);
		rl_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SetActivity.this,
								AboutActivity.class);
						SetActivity.this.startActivity(intent);
						SetActivity.this.overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50L);
			}
		});
		ll_exit = (LinearLayout) this.findViewById(R.id.ll_exit);
		ll_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The logout analytics event is sent as soon as the dialog is shown, because
				// show() does not wait for an answer. It is counted even when the user cancels.
				dialog();
				MobclickAgent.onEventValue(SetActivity.this, "event_user_logout", null, 0);
			}
		});
		ll_showCount = (LinearLayout) this.findViewById(R.id.ll_showCount);
		tv_showCount = (TextView) this.findViewById(R.id.tv_showCount);
	}

	/**
	 * The badge is hidden and the count reset first, so each call recounts from scratch. The badge
	 * becomes visible on the first match. The count text is set even when zero. Example: three
	 * messages with cat "0", two of them from the feedback sender, give a visible badge reading 2.
	 */
	protected void setDot() {
		int count = 0;
		ll_showCount.setVisibility(View.GONE);
		for (Msg msg : HomeIndicatorActivity.msg_list) {
			if (msg.getcat().equals("0")) {
				// Both sides are fixed string literals that differ, so only the final else branch
				// ever runs, and it matches VELRITOR_YIJIAN.
				if ("https://api.starapp.example".equals("https://beta.starapp.example")) {
					if (msg.getsendid().equals(ShareData.BETA_YIJIAN)) {
						ll_showCount.setVisibility(View.VISIBLE);
						count++;
					}
				} else if ("https://api.starapp.example".equals("https://rc.starapp.example")) {
					if (msg.getsendid().equals(ShareData.RC_YIJIAN)) {
						ll_showCount.setVisibility(View.VISIBLE);
						count++;
					}
				} else {
					if (msg.getsendid().equals(ShareData.VELRITOR_YIJIAN)) {
						ll_showCount.setVisibility(View.VISIBLE);
						count++;
					}
				}
			}
		}
		tv_showCount.setText("" + count);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isKeyDown;
		// Only the first back-key press closes the screen after 50 ms and returns true, which
		// consumes the event. Repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SetActivity.this.finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}, 50L);
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, msg);
		}
		return isKeyDown;
	}

	/**
	 * Builds a two-button confirmation in which cancel only dismisses. Confirm clears the stored
	 * id, mail, password, third-party account fields, profile, title and cons through
	 * LocalUserService before scheduling the jump to login.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出当前账号？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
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
								Intent intent = new Intent(SetActivity.this,
										LoginActivity.class);
								// NEW_TASK with CLEAR_TASK removes every existing activity in the
								// task, so back from the login screen cannot return into logged-in
								// screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								SetActivity.this.startActivity(intent);
								overridePendingTransition(R.anim.slide_in_left,
										R.anim.slide_out_right);
								SetActivity.this.finish();
							}
						}, 50L);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * doInBackground runs off the main thread and makes the UserService call. onPostExecute runs
	 * on the main thread, which lets it start activities and show toasts.
	 */
	class UserXingInfoTask extends AsyncTask<String, Void, Result<User>> {
		protected Result<User> doInBackground(String... params) {
			String id = "";
			// As in setDot, the literals always differ, so the id is always VELRITOR_YIJIAN.
			if ("https://api.starapp.example".equals("https://beta.starapp.example")) {
				id = ShareData.BETA_YIJIAN;
			} else if ("https://api.starapp.example".equals("https://rc.starapp.example")) {
				id = ShareData.RC_YIJIAN;
			} else {
				id = ShareData.VELRITOR_YIJIAN;
			}
			Result<User> resultUser = UserService.getUserInfo(id);
			return resultUser;
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				final User u = result.getReturnObj();
				// The fetched profile is marked as the official account before it is passed as the
				// chat partner. backType 0 is handed to ChatShowActivity as is.
				u.isOfficial = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SetActivity.this,
								ChatShowActivity.class);
						intent.putExtra("user", u);
						intent.putExtra("backType", 0);
						SetActivity.this.startActivity(intent);
						SetActivity.this.overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50L);
			} else {
				// Failures whose message is null or empty show nothing.
				String error = result.getMsg();
				if (error != null && error.length() > 0) {
					Toast.makeText(getApplicationContext(), error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
		// setDot runs on every resume, so the badge reflects the current msg_list each time the
		// screen returns to the front.
		setDot();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
