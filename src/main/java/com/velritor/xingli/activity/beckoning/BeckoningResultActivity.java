package com.velritor.xingli.activity.beckoning;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.model.User;

/**
 * The heartbeat result for one user ("user" extra): hosts BeckoningResolutionFragment, which
 * loads the score and the texts itself and stores the score for the profile page.
 */
public class BeckoningResultActivity extends FragmentActivity implements View.OnClickListener {

	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment cannot be rebuilt without its User (its no-argument constructor leaves it
		// null), so a saved fragment state is not restored: a new fragment is added every time.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beckoning_result);
		user = (User) getIntent().getSerializableExtra("user");

		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_mid_textview)).setText("心动指数");

		if (user != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_content, new BeckoningResolutionFragment(user)).commit();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_left_rl) {
			back();
		}
	}

	/** A caller that waits for a result (the profile page, request 100) then reloads its scores. */
	private void back() {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
