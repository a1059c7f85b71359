package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velritor.xingli.R;

/**
 * 首次运行的引导页。
 * StarLanguageActivity opens it while the "velritor_guide" preference "isGuide" is still "true"
 * and does nothing else on that run. Leaving the guide stores "false" and starts
 * StarLanguageActivity again, which then does its normal start (switches, auto login, routing).
 */
public class GuideActivity extends Activity {

	private static final String[] PAGES = {
			"真星座\n\n白羊一定暴躁？处女一定龟毛？\n看透你的星座成分",
			"每日运势\n\n今日、明日、本周、本月、本年\n运势宜忌一目了然",
			"星语\n\n结识星座好友，测算你们的缘分\n说出你的星语" };

	private ViewPager vp_guide;
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		vp_guide.setAdapter(new GuidePagerAdapter());

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	/**
	 * 记录已看过引导页，进入程序
	 */
	private void start() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"velritor_guide", Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("isGuide", "false").commit();

		Intent intent = new Intent(GuideActivity.this, StarLanguageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving by the back key goes on the same way: returning to the StarLanguageActivity below
		// would end the process.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			start();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView tv = new TextView(GuideActivity.this);
			tv.setText(PAGES[position]);
			tv.setTextSize(20);
			tv.setTextColor(0xffffffff);
			tv.setGravity(Gravity.CENTER);
			container.addView(tv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
