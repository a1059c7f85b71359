package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.StringUtils;

/**
 * 添加好友：输入昵称查找星友，结果在 SearchUserNextActivity（/user/search.do）里列出，
 * 点进用户主页后加为好友。
 * Extra: "user" (the signed-in user). FriendsFragment and RecommendDialog finish the home screen
 * when they open this one, so going back from here reopens the home screen on its friends page.
 */
public class FindUserActivity extends Activity {

	private User user;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_user);
		user = (User) getIntent().getSerializableExtra("user");
		if (user == null) {
			user = LocalUserService.getUserInfo();
		}
		initView();
	}

	private void initView() {
		findViewById(R.id.topbar_left_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back();
					}
				});
		TextView midTV = (TextView) findViewById(R.id.topbar_mid_textview);
		midTV.setText("添加好友");

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		final String name = et_search.getText().toString().trim();
		if (StringUtils.isBlank(name)) {
			Toast.makeText(this, R.string.null_nick, Toast.LENGTH_SHORT).show();
			return;
		}
		SystemOrder.HideInputMode(this);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(FindUserActivity.this,
						SearchUserNextActivity.class);
				intent.putExtra("name", name);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}, 50);
	}

	private void back() {
		SystemOrder.HideInputMode(this);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Opened from the friends tab or the recommendation dialog, the home screen was
				// finished behind this one; opened from the new-friends list, it is still there.
				if (isTaskRoot()) {
					Intent intent = new Intent(FindUserActivity.this,
							HomeIndicatorActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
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
