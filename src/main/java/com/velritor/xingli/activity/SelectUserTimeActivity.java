/*
 * Lets the user set a birth hour and minute on two wheels and pick a time zone, and writes both
 * into the User received in the launching intent. The wheels start at the "hours" and "mins"
 * extras, or at the current clock when those are absent. Every wheel move rebuilds the shared
 * calendar field, and the OK button turns that calendar into the birth time string. A time zone
 * choice is written into the user as soon as it is made, so leaving by back also carries that
 * change. The back arrow, the back key and OK each reopen EditUserInfoActivity with the user and
 * finish this screen after a 50 ms delay.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.adapter.NumericWheelAdapter;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.OnWheelChangedListener;
import com.velritor.xingli.ui.SelectTimezoneDialog;
import com.velritor.xingli.ui.SelectTimezoneDialog.PriorityListener;
import com.velritor.xingli.ui.WheelView;
import com.velritor.xingli.utils.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for picking an hour and minute of birth and the time zone; stores them in the user and
 * always returns to EditUserInfoActivity with the user.
 */
public class SelectUserTimeActivity extends Activity {

	private RelativeLayout rl_back, rl_timezone;
	private TextView tv_title, tv_timezone;
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };

	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	Calendar calendar;
	Button btn_ok;
	private User user;
	String hoursstr;
	String minsstr;
	ImageView iv_select_save;
	boolean isSave;

	/**
	 * The extras are read before initView because its wheel defaults use hoursstr and minsstr, and
	 * its listeners read and pass on the user.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_usertime);
		user = (User) this.getIntent().getSerializableExtra("user");
		hoursstr = this.getIntent().getStringExtra("hours");
		minsstr = this.getIntent().getStringExtra("mins");
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation runs 50 ms later on the main thread. A new EditUserInfoActivity is
				// started with the possibly changed user instead of returning a result, and this
				// screen is finished so it leaves the back stack.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SelectUserTimeActivity.this,
								EditUserInfoActivity.class);
						intent.putExtra("user", user);
						SelectUserTimeActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						SelectUserTimeActivity.this.finish();
					}
				}, 50L);
			}
		});

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("出生时刻");

		final WheelView hours = (WheelView) findViewById(R.id.hour);
		// Hours run 0 to 23 with no format. Minutes run 0 to 59 padded to two digits by "%02d", so
		// 5 shows as 05. Both wheels are set cyclic.
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setCyclic(true);

		final WheelView mins = (WheelView) findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setCyclic(true);

		// Both listeners rebuild calendar from the two wheels' current items rather than from
		// newValue, so moving one wheel keeps the other's position. Year, month and day are set to
		// 0, and only hour and minute matter once OK strips the date part.
		hours.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				calendar = Calendar.getInstance();
				calendar.set(0, 0, 0, hours.getCurrentItem(),
						mins.getCurrentItem(), 0);
			}
		});
		mins.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				calendar = Calendar.getInstance();
				calendar.set(0, 0, 0, hours.getCurrentItem(),
						mins.getCurrentItem(), 0);
			}
		});

		// Defaults come from the current time and non-empty extras override them: hours "7" and
		// mins "30" put the wheels at 7 and 30. Item index equals value because both adapters
		// start at 0. Integer.parseInt throws NumberFormatException on a non-numeric extra.
		calendar = Calendar.getInstance();
		int hoursnum = calendar.get(Calendar.HOUR_OF_DAY);
		int minsnum = calendar.get(Calendar.MINUTE);
		if (hoursstr != null && hoursstr.length() > 0) {
			hoursnum = Integer.parseInt(hoursstr);
		}
		if (minsstr != null && minsstr.length() > 0) {
			minsnum = Integer.parseInt(minsstr);
		}
		hours.setCurrentItem(hoursnum);
		mins.setCurrentItem(minsnum);

		iv_select_save = (ImageView) findViewById(R.id.iv_select_save);
		// isSave starts false, so the unchecked image shows first. Each tap flips the flag and
		// swaps the image to match.
		if (isSave) {
			iv_select_save.setBackgroundResource(R.drawable.checkbox_pressed);
		} else {
			iv_select_save.setBackgroundResource((R.drawable.checkbox_normal));
		}
		iv_select_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSave = !isSave;
				if (isSave) {
					iv_select_save
							.setBackgroundResource(R.drawable.checkbox_pressed);
				} else {
					iv_select_save
							.setBackgroundResource(R.drawable.checkbox_normal);
				}
			}
		});

		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the text after the first space of the formatted calendar is kept, then
				// ":00" is appended. If there is no space, indexOf gives -1, so the substring
				// starts at 0 and the whole string is kept. The value is set on the user before
				// the delayed navigation hands the user back.
				String birthtime = StringUtils.getFormatTime(calendar);
				birthtime = birthtime.substring(
						birthtime.indexOf(" ") + 1, birthtime.length());
				birthtime += ":00";
				System.out.println(birthtime);
				user.setBirthtm(birthtime);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SelectUserTimeActivity.this,
								EditUserInfoActivity.class);
						intent.putExtra("user", user);
						SelectUserTimeActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						SelectUserTimeActivity.this.finish();
					}
				}, 50L);
			}
		});

		tv_timezone = (TextView) this.findViewById(R.id.tv_timezone);
		rl_timezone = (RelativeLayout) this.findViewById(R.id.rl_timezone);
		rl_timezone.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The dialog gets the current label text as its starting value and is pinned to
				// the bottom of the window before it is shown.
				SelectTimezoneDialog dialog = new SelectTimezoneDialog(
						SelectUserTimeActivity.this, R.style.groupdialog,
						new PriorityListener() {
							@Override
							public void refreshPriorityUI(String text) {
								tv_timezone.setText(text);
								// The chosen label is shown. Then the "区" character is removed and
								// the rest is parsed as an int, so a label that reduces to "+8" is
								// stored as "8". Any other leftover characters make parseInt
								// throw.
								user.setBirthtz(String.valueOf(Integer.parseInt(text.replace("区", ""))));
							}

						}, tv_timezone.getText().toString() == null ? "+08:00"
								: tv_timezone.getText().toString());
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();
			}
		});
	}

	/**
	 * Only the first back-key event (repeat count 0) navigates. It returns true so the default
	 * back handling does not also finish the activity. Held-key repeats and other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isKeyDown;
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(SelectUserTimeActivity.this,
							EditUserInfoActivity.class);
					intent.putExtra("user", user);
					SelectUserTimeActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
					SelectUserTimeActivity.this.finish();
				}
			}, 50L);
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, msg);
		}
		return isKeyDown;
	}

	/**
	 * Analytics page timing is reported under the name "SplashScreen" between onResume and
	 * onPause. The start and end calls are paired across these two callbacks.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
