package com.velritor.xingli.activity.beckoning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.data.HeartDatabaseManager;
import com.velritor.xingli.model.User;

/**
 * The heartbeat-test loading screen: a beating heart for a moment, then
 * <ul>
 * <li>with a "user" extra (the profile page, started for result 100): that user's result,
 * BeckoningResultActivity; the result is forwarded, so the profile page hears back (and reloads
 * the stored score) when the result screen closes;</li>
 * <li>without extras (a friend or star was just added to the heart table by the pick list): the
 * three-slot page BeckoningSelectThreeActivity, with "index" = the slot of the new pick.</li>
 * </ul>
 */
public class BeckoningLoadingActivity extends Activity implements View.OnClickListener {

	private static final long LOADING_TIME = 2000L;

	private User user;
	private TextView tv_heart, tv_loading;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			goNext();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beckoning_loading);
		user = (User) getIntent().getSerializableExtra("user");

		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_mid_textview)).setText("心动检测");
		tv_heart = (TextView) findViewById(R.id.tv_heart);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		if (user != null && user.getAcc() != null) {
			tv_loading.setText("正在感应" + user.getAcc() + "的心跳……");
		} else {
			tv_loading.setText("正在感应TA的心跳……");
		}

		ScaleAnimation beat = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		beat.setDuration(400);
		beat.setRepeatCount(Animation.INFINITE);
		beat.setRepeatMode(Animation.REVERSE);
		tv_heart.startAnimation(beat);

		handler.postDelayed(next, LOADING_TIME);
	}

	private void goNext() {
		Intent intent;
		if (user != null) {
			intent = new Intent(this, BeckoningResultActivity.class);
			intent.putExtra("user", user);
			// The caller's request 100 is answered by the result screen instead of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		} else {
			HeartDatabaseManager manager = new HeartDatabaseManager(this);
			int count = manager.query().size();
			manager.closeDB();
			intent = new Intent(this, BeckoningSelectThreeActivity.class);
			intent.putExtra("index", Math.max(0, count - 1));
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_left_rl) {
			cancel();
		}
	}

	/**
	 * Leaving before the heart stops: from the profile page it just closes (the caller reloads
	 * as after any return); after a pick it still goes on to the three-slot page, since the pick
	 * is already stored and the list that opened this screen has closed.
	 */
	private void cancel() {
		handler.removeCallbacks(next);
		if (user != null) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			goNext();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
