/*
 * Shows two pages of StarFriendsFragment, type 0 and type 1, under a two-tab title bar. Tapping a
 * tab and swiping a page both go through changeTitleState, which restyles the bar and moves the
 * pager. pageIndex records the page being shown. The pager's own callback after setCurrentItem
 * therefore finds nothing to change and stops, which avoids a loop. The back button and the
 * hardware back key both close the screen with a slide-right animation.
 */
package com.velritor.xingli.activity.friend;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

public class StarFriendsActivity extends FragmentActivity {

	private RelativeLayout rl_back;
	private LinearLayout ll_top_bg;
	private TextView tv_mystar, tv_allstar;
	/**
	 * Starts at 0, the pager's first page, so selecting page 0 before any change does nothing.
	 */
	private int pageIndex;
	/**
	 * Its length of two sets the page count through getCount, and getPageTitle indexes into it.
	 */
	private String[] arrtitle = { "", "" };
	private ViewPager pager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starfriend);

		initView();
	}

	protected void initView() {
		ll_top_bg = (LinearLayout) findViewById(R.id.ll_top_bg);
		tv_mystar = (TextView) findViewById(R.id.tv_mystar);
		tv_allstar = (TextView) findViewById(R.id.tv_allstar);
		tv_mystar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTitleState(0);
			}
		});
		tv_allstar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTitleState(1);
			}
		});

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		// A limit of 4 is larger than the two pages, so neither page's fragment view is torn down
		// when it scrolls off screen.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Called for swipes and also after setCurrentItem. In the second case pageIndex
				// already equals arg0, so changeTitleState returns at once.
				changeTitleState(arg0);
			}
		});

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the closing uses the slide-right animation instead
				// of the default.
				StarFriendsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	/**
	 * Skips everything when index equals pageIndex. For 0 or 1 it swaps the bar background and
	 * which tab label is white. It then stores the index and scrolls the pager there.
	 */
	protected void changeTitleState(int index) {
		if (pageIndex != index) {
			if (index == 0) {// 我的小星
				ll_top_bg.setBackgroundResource(R.drawable.star_title_01);
				tv_mystar.setTextColor(getResources().getColor(R.color.white));
				tv_allstar.setTextColor(getResources().getColor(R.color.title_color));
			} else if (index == 1) {// 所有小星
				ll_top_bg.setBackgroundResource(R.drawable.star_title_02);
				tv_mystar.setTextColor(getResources().getColor(R.color.title_color));
				tv_allstar.setTextColor(getResources().getColor(R.color.white));
			}

			// Stored before setCurrentItem, so the onPageSelected callback it triggers sees an
			// equal index and does not recurse.
			pageIndex = index;
			pager.setCurrentItem(index, true);
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 would return null, but getCount keeps positions to 0
			// and 1.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new StarFriendsFragment(0);
				break;
			case 1:
				fragment = new StarFriendsFragment(1);
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the array.
			return arrtitle[position % arrtitle.length];
		}

		@Override
		public int getCount() {
			return arrtitle.length;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; held-key repeats fall through to super. The key is
		// consumed, and the screen finishes 50 ms later with the same animation as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					StarFriendsActivity.this.finish();
					StarFriendsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}, 50);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
