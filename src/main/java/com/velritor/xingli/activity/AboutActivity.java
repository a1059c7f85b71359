package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

/**
 * 关于星语：应用名称和版本号（取自 PackageManager）
 */
public class AboutActivity extends Activity {

	private RelativeLayout topbar_left_rl;
	private TextView topbar_mid_textview, tv_app_name, tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		topbar_left_rl = (RelativeLayout) findViewById(R.id.topbar_left_rl);
		topbar_left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		topbar_mid_textview = (TextView) findViewById(R.id.topbar_mid_textview);
		topbar_mid_textview.setText("关于星语");

		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_app_name.setText("星语");
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本 " + getVersionName());
	}

	private String getVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (name != null) {
				return name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void back() {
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
}
