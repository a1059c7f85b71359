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

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.adapter.NumericWheelAdapter;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.OnWheelChangedListener;
import com.velritor.xingli.ui.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Screen for picking the date of birth (year, month, day wheels). Like SelectUserTimeActivity it
 * always returns to EditUserInfoActivity with the user; OK stores the date as "yyyy-MM-dd" in
 * birthdt first. EditUserInfoActivity has already checked the change cooldown before opening it.
 */
public class SelectUserDateActivity extends Activity {

	/** The year wheel's index is the year minus START_YEAR. */
	private static final int START_YEAR = 1900;

	private RelativeLayout rl_back;
	private TextView tv_title;
	private Button btn_ok;
	private WheelView wv_year, wv_month, wv_day;
	private User user;
	private String yearstr, monthstr, daystr;
	private int endYear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_userdate);
		// The user and the current birth date parts ("1990", "05", "03") come from
		// EditUserInfoActivity; a part that is missing or not a number is replaced by today.
		user = (User) getIntent().getSerializableExtra("user");
		yearstr = getIntent().getStringExtra("year");
		monthstr = getIntent().getStringExtra("month");
		daystr = getIntent().getStringExtra("day");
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
		tv_title.setText("出生日期");

		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		int year = parse(yearstr, calendar.get(Calendar.YEAR));
		int month = parse(monthstr, calendar.get(Calendar.MONTH) + 1);
		int day = parse(daystr, calendar.get(Calendar.DAY_OF_MONTH));
		if (year < START_YEAR || year > endYear) {
			year = calendar.get(Calendar.YEAR);
		}
		if (month < 1 || month > 12) {
			month = 1;
		}

		wv_year = (WheelView) findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
		wv_month = (WheelView) findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_day = (WheelView) findViewById(R.id.day);
		wv_day.setCyclic(true);

		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month - 1);
		int days = daysOf(year, month);
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		wv_day.setCurrentItem(Math.max(1, Math.min(day, days)) - 1);

		// Changing the year or the month rebuilds the day wheel for that month's length and keeps
		// the chosen day where it still exists (31 becomes 30 in April, 29 or 28 in February).
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int d = wv_day.getCurrentItem() + 1;
				int n = daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1);
				wv_day.setAdapter(new NumericWheelAdapter(1, n, "%02d"));
				wv_day.setCurrentItem(Math.min(d, n) - 1);
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int y = wv_year.getCurrentItem() + START_YEAR;
				int m = wv_month.getCurrentItem() + 1;
				int d = Math.min(wv_day.getCurrentItem() + 1, daysOf(y, m));
				user.setBirthdt(String.format(Locale.CHINA, "%04d-%02d-%02d", y, m, d));
				backToEdit();
			}
		});
	}

	private static int parse(String value, int def) {
		try {
			return value == null ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Days in the month, with the Gregorian leap rule for February. */
	private static int daysOf(int year, int month) {
		switch (month) {
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		default:
			return 31;
		}
	}

	/**
	 * EditUserInfoActivity finished itself when it opened this picker, so a new one is started
	 * with the (possibly changed) user, 50 ms later like the sibling pickers.
	 */
	private void backToEdit() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SelectUserDateActivity.this, EditUserInfoActivity.class);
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
