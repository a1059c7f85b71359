package com.velritor.xingli.activity.calendartrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.friendmeasure.FriendBirthAddressActivity;
import com.velritor.xingli.comm.ConsService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Constellation;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ConvertLatlng;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.SelectBirthTimeDialog;
import com.velritor.xingli.ui.SelectBirthdayDialog;
import com.velritor.xingli.ui.SelectSexDialog;
import com.velritor.xingli.ui.SelectTimezoneDialog;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

import java.util.Locale;

/**
 * Onboarding editor of the signed-in user's birth data, opened after sign-up or login while the
 * gender is still "0" ("type" 0). Gender, date, time and time zone come from the Select* dialogs,
 * the place from FriendBirthAddressActivity (backType 0), which starts a new instance of this
 * screen with the edited "user". Saving sends the birth data, reloads the profile and goes on to
 * the constellation guide (GuideShowConsInfoActivity, then GuideConsListActivity and home).
 */
public class EditCalendarInfoActivity extends Activity implements View.OnClickListener {

	private User user;
	private RelativeLayout rl_sex, rl_birthday, rl_birthtime, rl_timezone, rl_birthplace;
	private TextView tv_sex, tv_birthday, tv_birthtime, tv_timezone, tv_birthplace;
	private Button btn_save;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_calendar_info);

		// The user being edited comes back from FriendBirthAddressActivity under "user"; the
		// sign-in screens pass only "type" 0, and then the stored signed-in user is edited.
		if (savedInstanceState != null) {
			user = (User) savedInstanceState.getSerializable("user");
		}
		if (user == null) {
			user = (User) getIntent().getSerializableExtra("user");
		}
		if (user == null) {
			user = LocalUserService.getUserInfo();
		}
		if (StringUtils.isBlank(user.getBirthtz())) {
			user.setBirthtz("8");
		}
		initView();
		showData();
	}

	private void initView() {
		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_mid_textview)).setText("完善出生资料");

		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_birthtime = (RelativeLayout) findViewById(R.id.rl_birthtime);
		rl_timezone = (RelativeLayout) findViewById(R.id.rl_timezone);
		rl_birthplace = (RelativeLayout) findViewById(R.id.rl_birthplace);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_birthtime = (TextView) findViewById(R.id.tv_birthtime);
		tv_timezone = (TextView) findViewById(R.id.tv_timezone);
		tv_birthplace = (TextView) findViewById(R.id.tv_birthplace);
		btn_save = (Button) findViewById(R.id.btn_save);

		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_birthtime.setOnClickListener(this);
		rl_timezone.setOnClickListener(this);
		rl_birthplace.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	private void showData() {
		if ("1".equals(user.getGender())) {
			tv_sex.setText("男");
		} else if ("2".equals(user.getGender())) {
			tv_sex.setText("女");
		} else {
			tv_sex.setText("请选择");
		}
		tv_birthday.setText(StringUtils.isBlank(user.getBirthdt()) ? "请选择" : user.getBirthdt());
		tv_birthtime.setText(StringUtils.isBlank(user.getBirthtm()) ? "请选择" : user.getBirthtm());
		tv_timezone.setText(timezoneLabel(user.getBirthtz()));
		if (hasPlace()) {
			tv_birthplace.setText(new ConvertLatlng().placeLabel(user.getBirthlg(), user.getBirthla()));
		} else {
			tv_birthplace.setText("请选择");
		}
	}

	private boolean hasPlace() {
		return user.getBirthlg() != 0 || user.getBirthla() != 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_rl:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.rl_sex:
			SelectSexDialog sexDialog = new SelectSexDialog(this, R.style.groupdialog,
					new SelectSexDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String priority) {
							user.setGender("女".equals(priority) ? "2" : "1");
							showData();
						}
					}, "2".equals(user.getGender()) ? "女" : "男");
			sexDialog.getWindow().setGravity(Gravity.BOTTOM);
			sexDialog.show();
			break;
		case R.id.rl_birthday:
			SelectBirthdayDialog dayDialog = new SelectBirthdayDialog(this, R.style.groupdialog,
					new SelectBirthdayDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String date) {
							// "yyyy-MM-dd HH:mm": the date part is kept.
							user.setBirthdt(date.split(" ")[0]);
							showData();
						}
					}, user.getBirthdt());
			dayDialog.getWindow().setGravity(Gravity.BOTTOM);
			dayDialog.show();
			break;
		case R.id.rl_birthtime:
			SelectBirthTimeDialog timeDialog = new SelectBirthTimeDialog(this, R.style.groupdialog,
					new SelectBirthTimeDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String date) {
							// "yyyy-MM-dd HH:mm" with a meaningless date: the "HH:mm" part is kept.
							user.setBirthtm(date.substring(date.indexOf(" ") + 1));
							showData();
						}
					}, user.getBirthtm());
			timeDialog.getWindow().setGravity(Gravity.BOTTOM);
			timeDialog.show();
			break;
		case R.id.rl_timezone:
			SelectTimezoneDialog zoneDialog = new SelectTimezoneDialog(this, R.style.groupdialog,
					new SelectTimezoneDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String priority) {
							user.setBirthtz(timezoneValue(priority));
							showData();
						}
					}, timezoneLabel(user.getBirthtz()));
			zoneDialog.getWindow().setGravity(Gravity.BOTTOM);
			zoneDialog.show();
			break;
		case R.id.rl_birthplace:
			// The place screen comes back with a new instance of this screen carrying the user,
			// so this one is finished and not kept on the stack.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(EditCalendarInfoActivity.this, FriendBirthAddressActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("backType", 0);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				}
			}, 50);
			break;
		case R.id.btn_save:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		String msg = null;
		if (!"1".equals(user.getGender()) && !"2".equals(user.getGender())) {
			msg = "请选择性别";
		} else if (StringUtils.isBlank(user.getBirthdt())) {
			msg = "请选择出生日期";
		} else if (StringUtils.isBlank(user.getBirthtm())) {
			msg = "请选择出生时间";
		} else if (!hasPlace()) {
			msg = "请选择出生地";
		}
		if (msg != null) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// editUserInfo(User) appends ":00", so the time is sent from its "HH:mm" form.
		String[] tm = user.getBirthtm().split(":");
		if (tm.length > 2) {
			user.setBirthtm(tm[0] + ":" + tm[1]);
		}
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
		new InfoSetTask().execute();
	}

	/** "8" → "+08区", "-5" → "-05区": the labels of SelectTimezoneDialog. */
	public static String timezoneLabel(String birthtz) {
		int tz = 8;
		try {
			tz = (int) Math.round(Double.parseDouble(birthtz.trim()));
		} catch (Exception e) {
			// keeps +8
		}
		return (tz < 0 ? "-" : "+") + String.format(Locale.CHINA, "%02d", Math.abs(tz)) + "区";
	}

	/** "+08区" → "8": the whole-hour form birthtz is stored in. */
	public static String timezoneValue(String label) {
		try {
			return String.valueOf(Integer.parseInt(label.replace("区", "").replace("+", "").trim()));
		} catch (NumberFormatException e) {
			return "8";
		}
	}

	/** "GMT+08:00" as the astrology endpoints take it. */
	public static String gmt(String birthtz) {
		int tz = Integer.parseInt(timezoneValue(timezoneLabel(birthtz)));
		return "GMT" + (tz < 0 ? "-" : "+") + String.format(Locale.CHINA, "%02d", Math.abs(tz)) + ":00";
	}

	/**
	 * Sends gender, date, time and place (editUserInfo(User) adds ":00" to the time) and then the
	 * time zone, which that call does not carry.
	 */
	class InfoSetTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			Result<Void> result = UserService.editUserInfo(user);
			if (result.isSuccess()) {
				result = UserService.editUserInfo(LocalUserService.getUserInfo().getId(), "birthtz", user.getBirthtz());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				new UserInfoTask().execute();
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reloads the profile, which now carries the constellation computed from the new birth data,
	 * and stores it; if the server sent no constellation, it is asked for from the birth data.
	 */
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... params) {
			Result<User> result = UserService.getUserInfo(LocalUserService.getUserInfo().getId());
			if (result.isSuccess() && result.getReturnObj() != null
					&& result.getReturnObj().getConstellation() == null) {
				User u = result.getReturnObj();
				Result<Constellation> cons = ConsService.getRealCons(u.getBirthdt() + " " + u.getBirthtm(),
						gmt(u.getBirthtz()), String.valueOf(u.getBirthlg()), String.valueOf(u.getBirthla()));
				if (cons.isSuccess()) {
					u.setConstellation(cons.getReturnObj());
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess() && result.getReturnObj() != null) {
				user = result.getReturnObj();
				LocalUserService.storeUCons(user.getUserRealCons());
				if (user.getConstitle() != null) {
					LocalUserService.storeUTitle(user.getConstitle().gettitle());
				}
				LocalUserService.storeUserInfo(user);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(EditCalendarInfoActivity.this, GuideShowConsInfoActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					}
				}, 50);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", user);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
