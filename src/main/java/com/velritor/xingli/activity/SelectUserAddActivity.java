package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ConvertLatlng;

/**
 * Screen for the place of birth: the place is picked on the map (GeoCoderMap, started for
 * result) and OK stores its coordinates in birthla/birthlg. Like SelectUserTimeActivity it always
 * returns to EditUserInfoActivity with the user.
 */
public class SelectUserAddActivity extends Activity {

	/** GeoCoderMap answers with this result code; cancelling it sets no result. */
	private static final int REQUEST_MAP = 20;
	private static final int RESULT_MAP = 20;

	private RelativeLayout rl_back, rl_map;
	private TextView tv_title, tv_address, tv_place;
	private Button btn_ok;
	private User user;
	private double latitude, longitude;
	private boolean isPicked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_useradd);
		user = (User) getIntent().getSerializableExtra("user");
		latitude = user.getBirthla();
		longitude = user.getBirthlg();
		if (savedInstanceState != null && savedInstanceState.getBoolean("isPicked")) {
			isPicked = true;
			latitude = savedInstanceState.getDouble("latitude");
			longitude = savedInstanceState.getDouble("longitude");
		}
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToEdit();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("出生地");
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_address = (TextView) findViewById(R.id.tv_address);
		showPlace();

		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		rl_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectUserAddActivity.this, GeoCoderMap.class);
				startActivityForResult(intent, REQUEST_MAP);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPicked) {
					Toast.makeText(getApplicationContext(), "请先在地图上选择出生地", Toast.LENGTH_SHORT).show();
					return;
				}
				user.setBirthla(latitude);
				user.setBirthlg(longitude);
				backToEdit();
			}
		});
	}

	/** Same wording as EditUserInfoActivity: 东经/西经 then 北纬/南纬, degrees and minutes. */
	private void showPlace() {
		tv_place.setText(new ConvertLatlng().placeLabel(longitude, latitude));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_MAP || resultCode != RESULT_MAP || data == null) {
			return;
		}
		// GeoCoderMap sends its coordinates as strings ("39.9"); "0.0" on both means that neither
		// a tap, a search nor a location fix arrived.
		double la, lg;
		try {
			la = Double.parseDouble(data.getStringExtra("mLatitude"));
			lg = Double.parseDouble(data.getStringExtra("mLongitude"));
		} catch (Exception e) {
			return;
		}
		if (la == 0.0 && lg == 0.0) {
			Toast.makeText(getApplicationContext(), "没有选到地点，请重新选择", Toast.LENGTH_SHORT).show();
			return;
		}
		latitude = la;
		longitude = lg;
		isPicked = true;
		String key = data.getStringExtra("editGeoCodeKey");
		tv_address.setText(key == null ? "" : key);
		showPlace();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isPicked", isPicked);
		outState.putDouble("latitude", latitude);
		outState.putDouble("longitude", longitude);
	}

	/**
	 * EditUserInfoActivity finished itself when it opened this screen, so a new one is started
	 * with the (possibly changed) user, 50 ms later like the sibling pickers.
	 */
	private void backToEdit() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SelectUserAddActivity.this, EditUserInfoActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
		}, 50L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backToEdit();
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
