package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

/**
 * 功能未开放的提示页：远程开关（LogicCorres.searchOnOff）关闭的入口都打开这里。
 */
public class UnfinishActivity extends Activity {

	private RelativeLayout topbar_left_rl;
	private TextView topbar_mid_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinish);

		topbar_left_rl = (RelativeLayout) findViewById(R.id.topbar_left_rl);
		topbar_left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		topbar_mid_textview = (TextView) findViewById(R.id.topbar_mid_textview);
		topbar_mid_textview.setText("敬请期待");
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
