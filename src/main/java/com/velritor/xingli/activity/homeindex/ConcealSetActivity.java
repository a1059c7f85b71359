/*
 * Privacy settings screen with one switch for the "friend" setting, saved to the server. onCreate
 * builds the view with default states, then GetOnOffStatus fetches the stored settings, copies
 * three values and calls initView again so the switch shows them. Toggling the switch updates
 * state_friend and sends all three states through SetSettingTask. dialog() asks to confirm logging
 * out, clears the locally stored account data and opens the login screen in a fresh task.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.LoginActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.model.OnOff;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;

public class ConcealSetActivity extends Activity implements
		View.OnClickListener {

	private Switch switch_01;
	/**
	 * "1" means on; until the server answers, friend is on and the other two are off.
	 */
	private String state_friend = "1";
	/**
	 * Not changed on this screen but sent with every update so the server keeps the loaded values.
	 */
	private String state_private = "0";
	private String state_trends = "0";

	private LoadingDialog loadingDialog;

	PushAgent mPushAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conceal_set);
		mPushAgent = PushAgent.getInstance(this);

		initView();
		// initView thus runs twice: once with the defaults here and again after the fetch.
		new GetOnOffStatus().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_rl:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	protected void initView() {
		switch_01 = (Switch) findViewById(R.id.sw_01);
		// Any value but "1", including null, leaves the switch off.
		if (state_friend != null && state_friend.equals("1")) {
			switch_01.setChecked(true);
		} else {
			switch_01.setChecked(false);
		}
		// The listener is attached after setChecked, so the first call saves nothing. On the
		// second call the first listener is still attached, so a loaded value that flips the
		// switch fires one SetSettingTask with the values just loaded.
		switch_01
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							state_friend = "1";
						} else {
							state_friend = "0";
						}
						new SetSettingTask().execute();
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean mark = false;
		// Only the first back press finishes with the slide animation; repeats and other keys go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			mark = true;
		} else {
			mark = super.onKeyDown(keyCode, event);
		}
		return mark;

	}

	protected void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ConcealSetActivity.this);
		builder.setMessage("确定退出当前账号？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// 清除本地用户Uid.
						LocalUserService.clearUid();
						LocalUserService.clearUmail();
						LocalUserService.clearUpassword();
						LocalUserService.clearThreeAcc();
						LocalUserService.clearThreeType();
						LocalUserService.clearThreeIcon();
						LocalUserService.clearUserInfo();
						LocalUserService.clearUTitle();
						LocalUserService.clearUCons();
						
						// After 50 ms the login screen is opened with NEW_TASK and CLEAR_TASK,
						// which removes every activity below it.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(
										ConcealSetActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								ConcealSetActivity.this.startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_left,
										R.anim.slide_out_right);
								finish();
							}
						}, 50L);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void deleteAllChat() {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		mDatabaseManager.deleteAllChat();
		mDatabaseManager.closeDB();
	}

	class GetOnOffStatus extends AsyncTask<String, Void, Result<OnOff>> {
		@Override
		protected Result<OnOff> doInBackground(String... arg0) {
			return UserService.getSetting("1");
		}

		@Override
		protected void onPostExecute(Result<OnOff> result) {
			super.onPostExecute(result);
			// On failure or a null object the states keep their previous values, but the view is
			// still rebuilt.
			if (result.isSuccess()) {
				OnOff onoff = result.getReturnObj();
				if (onoff != null) {
					state_friend = onoff.getfriend();
					state_private = onoff.getmessage();
					state_trends = onoff.getblog();
				}
			}
			initView();
		}
	}

	class SetSettingTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... arg0) {
			// All three states are sent together, so the untouched ones must hold the values
			// loaded earlier.
			return UserService.setSetting("1",
					state_friend, state_private, state_trends);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The result is not shown to the user either way.
			if (result.isSuccess()) {

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
