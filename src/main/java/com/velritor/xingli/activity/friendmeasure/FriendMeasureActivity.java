package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.comm.ConsService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Astro;
import com.velritor.xingli.model.Constellation;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ConvertLatlng;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.FriendNameDialog;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.SelectSexDialog;
import com.velritor.xingli.ui.SelectTimeDialog;
import com.velritor.xingli.ui.SelectTimezoneDialog;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Birth data of a friend who is not a user (name, gender, date and time, time zone, place).
 * <ul>
 * <li>"saveType" 0 (FriendSelectActivity, empty slot): saves a new contact;</li>
 * <li>"saveType" 2 with "user" (FriendSelectActivity, pen): edits or deletes that contact;</li>
 * <li>no extras (FriendsFragment, while the CalContact switch is off): nothing is saved; the chart
 * is computed and shown by MeasureActivity.</li>
 * </ul>
 * The place is picked in FriendBirthAddressActivity (backType 1), which leaves it in la/lg.
 */
public class FriendMeasureActivity extends Activity implements View.OnClickListener {

	/** Written by FriendBirthAddressActivity when its place is confirmed (backType 1). */
	public static double la;
	public static double lg;

	private static final int SAVE_NEW = 0;
	private static final int SAVE_EDIT = 2;

	private int saveType;
	private User user;
	/** Set while FriendBirthAddressActivity is open: la/lg are read back on return. */
	private boolean isPickingPlace;

	private RelativeLayout rl_name, rl_sex, rl_birth, rl_timezone, rl_place;
	private TextView tv_name, tv_sex, tv_birth, tv_timezone, tv_place, tv_delete;
	private Button btn_ok;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_measure);
		saveType = getIntent().getIntExtra("saveType", -1);
		if (savedInstanceState != null) {
			user = (User) savedInstanceState.getSerializable("user");
			isPickingPlace = savedInstanceState.getBoolean("isPickingPlace");
		}
		// Only the edit mode starts from a saved contact; the others start empty.
		if (user == null && saveType == SAVE_EDIT) {
			user = (User) getIntent().getSerializableExtra("user");
		}
		if (user == null) {
			user = new User();
		}
		if (StringUtils.isBlank(user.getBirthtz())) {
			user.setBirthtz("8");
		}
		initView();
		showData();
	}

	private void initView() {
		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.topbar_mid_textview);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		if (saveType == SAVE_EDIT) {
			title.setText("编辑好友");
			tv_delete.setVisibility(View.VISIBLE);
			btn_ok.setText("保存");
		} else if (saveType == SAVE_NEW) {
			title.setText("添加好友");
			tv_delete.setVisibility(View.GONE);
			btn_ok.setText("保存");
		} else {
			title.setText("好友测算");
			tv_delete.setVisibility(View.GONE);
			btn_ok.setText("开始测算");
		}

		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
		rl_timezone = (RelativeLayout) findViewById(R.id.rl_timezone);
		rl_place = (RelativeLayout) findViewById(R.id.rl_place);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_timezone = (TextView) findViewById(R.id.tv_timezone);
		tv_place = (TextView) findViewById(R.id.tv_place);

		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birth.setOnClickListener(this);
		rl_timezone.setOnClickListener(this);
		rl_place.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	private void showData() {
		tv_name.setText(StringUtils.isBlank(user.getName()) ? "请输入" : user.getName());
		if ("1".equals(user.getGender())) {
			tv_sex.setText("男");
		} else if ("2".equals(user.getGender())) {
			tv_sex.setText("女");
		} else {
			tv_sex.setText("请选择");
		}
		if (StringUtils.isBlank(user.getBirthdt()) || StringUtils.isBlank(user.getBirthtm())) {
			tv_birth.setText("请选择");
		} else {
			tv_birth.setText(user.getBirthdt() + " " + hourMinute(user.getBirthtm()));
		}
		tv_timezone.setText(EditCalendarInfoActivity.timezoneLabel(user.getBirthtz()));
		if (hasPlace()) {
			tv_place.setText(new ConvertLatlng().placeLabel(user.getBirthlg(), user.getBirthla()));
		} else {
			tv_place.setText("请选择");
		}
	}

	private boolean hasPlace() {
		return user.getBirthlg() != 0 || user.getBirthla() != 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isPickingPlace) {
			isPickingPlace = false;
			// NaN means the place screen was left without confirming.
			if (!Double.isNaN(la) && !Double.isNaN(lg)) {
				user.setBirthla(la);
				user.setBirthlg(lg);
				showData();
			}
		}
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_rl:
			back();
			break;
		case R.id.rl_name:
			new FriendNameDialog(this, user.getName() == null ? "" : user.getName(),
					new FriendNameDialog.OnFriendNameDialogListener() {
						@Override
						public void back(String name) {
							user.setName(name.trim());
							showData();
						}
					}).show();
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
		case R.id.rl_birth:
			String time = null;
			if (!StringUtils.isBlank(user.getBirthdt()) && !StringUtils.isBlank(user.getBirthtm())) {
				time = user.getBirthdt() + " " + hourMinute(user.getBirthtm());
			}
			SelectTimeDialog timeDialog = new SelectTimeDialog(this, R.style.groupdialog,
					new SelectTimeDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String priority) {
							// "yyyy-MM-dd HH:mm"
							String[] parts = priority.split(" ");
							user.setBirthdt(parts[0]);
							user.setBirthtm(parts[1]);
							showData();
						}
					}, time);
			timeDialog.getWindow().setGravity(Gravity.BOTTOM);
			timeDialog.show();
			break;
		case R.id.rl_timezone:
			SelectTimezoneDialog zoneDialog = new SelectTimezoneDialog(this, R.style.groupdialog,
					new SelectTimezoneDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI(String priority) {
							user.setBirthtz(EditCalendarInfoActivity.timezoneValue(priority));
							showData();
						}
					}, EditCalendarInfoActivity.timezoneLabel(user.getBirthtz()));
			zoneDialog.getWindow().setGravity(Gravity.BOTTOM);
			zoneDialog.show();
			break;
		case R.id.rl_place:
			la = Double.NaN;
			lg = Double.NaN;
			isPickingPlace = true;
			Intent intent = new Intent(this, FriendBirthAddressActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("backType", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_delete:
			deleteDialog();
			break;
		case R.id.btn_ok:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String msg = null;
		if (StringUtils.isBlank(user.getName())) {
			msg = "请输入好友的名字";
		} else if (!"1".equals(user.getGender()) && !"2".equals(user.getGender())) {
			msg = "请选择性别";
		} else if (StringUtils.isBlank(user.getBirthdt()) || StringUtils.isBlank(user.getBirthtm())) {
			msg = "请选择出生时间";
		} else if (!hasPlace()) {
			msg = "请选择出生地";
		}
		if (msg != null) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		user.setBirthtm(hourMinute(user.getBirthtm()));
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
		if (saveType == SAVE_NEW || saveType == SAVE_EDIT) {
			new SaveTask().execute();
		} else {
			new MeasureTask().execute();
		}
	}

	protected void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除" + user.getName() + "吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loadingDialog = LoadingDialog.createDialog(FriendMeasureActivity.this);
				loadingDialog.show();
				new DeleteTask().execute();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** "08:30:00" → "08:30". */
	private static String hourMinute(String time) {
		String[] t = time.split(":");
		return t.length > 2 ? t[0] + ":" + t[1] : time;
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** Contacts are shown by FriendSelectActivity, which reloads them when it resumes. */
	private void backToList() {
		FriendSelectActivity.isFlush = true;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}, 50);
	}

	/** Adds the contact (saveType 0) or edits it (saveType 2). */
	class SaveTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			String uid = LocalUserService.getUid();
			if (saveType == SAVE_EDIT) {
				return UserService.editTodishes(uid, user.getId(), user.getName(), user.getBirthdt(),
						user.getBirthtm(), user.getBirthtz(), String.valueOf(user.getBirthlg()),
						String.valueOf(user.getBirthla()), user.getGender());
			}
			return UserService.addUserInfo(uid, user.getName(), user.getBirthdt(), user.getBirthtm(),
					user.getBirthtz(), String.valueOf(user.getBirthlg()), String.valueOf(user.getBirthla()),
					user.getGender());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				backToList();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class DeleteTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return UserService.deleteUser(user.getId(), LocalUserService.getUid());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			dismissLoading();
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
				backToList();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The chart MeasureActivity shows: the constellation (its titles) from the birth data and the
	 * astro comments (user.astro), both from the astrology endpoints.
	 */
	class MeasureTask extends AsyncTask<String, Void, Result<Astro>> {

		@Override
		protected Result<Astro> doInBackground(String... params) {
			String date = user.getBirthdt() + " " + user.getBirthtm();
			String timezone = EditCalendarInfoActivity.gmt(user.getBirthtz());
			String longitude = String.valueOf(user.getBirthlg());
			String latitude = String.valueOf(user.getBirthla());
			Result<Constellation> cons = ConsService.getRealCons(date, timezone, longitude, latitude);
			if (!cons.isSuccess() || cons.getReturnObj() == null) {
				Result<Astro> failed = new Result<Astro>();
				failed.setMsg(cons.getMsg());
				return failed;
			}
			user.setConstellation(cons.getReturnObj());
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("date", date);
			paramsMap.put("timezone", timezone);
			paramsMap.put("longitude", longitude);
			paramsMap.put("latitude", latitude);
			paramsMap.put("cmtType", "xingli");
			return ConsService.astro(paramsMap);
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			dismissLoading();
			Astro astro = result.getReturnObj();
			if (result.isSuccess() && astro != null && astro.getComment() != null
					&& astro.getComment().getpcs() != null && astro.getComment().getpcs().size() > 1) {
				user.astro = astro;
				Intent intent = new Intent(FriendMeasureActivity.this, MeasureActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "测算失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void back() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", user);
		outState.putBoolean("isPickingPlace", isPickingPlace);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
