/*
 * Shows the birth date, birth time, birth coordinates and gender of a User passed in through the
 * launching Intent, and lets each be changed in a separate picker screen that receives the same
 * User. Every picker launch and the save action are gated by a timestamp kept by LocalUserService,
 * so a new change is allowed only after ShareData.modify_birthday hours have passed since the last
 * recorded one. setSaveState enables saving only when the edited User differs from the locally
 * stored profile. Saving asks for confirmation, records the time and uploads the birth fields,
 * then refetches the profile and stores it locally before closing.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ConvertLatlng;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener only for the top-bar back button; the rows and the save button use their
 * own anonymous listeners.
 */
public class EditUserInfoActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private RelativeLayout rl_out_day;
	private RelativeLayout rl_out_time;
	private RelativeLayout rl_out_address;
	private RelativeLayout rl_sex;
	/**
	 * The User being edited, taken from the "user" extra in onCreate and replaced by the server
	 * copy after a successful save.
	 */
	private User user;
	private TextView tv_out_day;
	private TextView tv_out_time;
	private TextView tv_out_address;
	private LoadingDialog loadingDialog;
	private LinearLayout ll_save;
	/**
	 * True when the edited User differs from the stored profile; the save button ignores clicks
	 * while it is false.
	 */
	private boolean isSave;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo_edit);
		
		// initView dereferences this object right away, so the extra must be present before
		// initView runs.
		user = (User)getIntent().getSerializableExtra("user");
		
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_rl:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}

	}

	private void initView() {
		findViewById();
		
		rl_out_day = (RelativeLayout) findViewById(R.id.rl_out_day);
		rl_out_day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Null means no change has been recorded for this uid yet, so the picker opens at
				// once; otherwise the stored text is parsed as epoch milliseconds.
				String userDateData =LocalUserService.getLastDateChangeFromXML(LocalUserService
						.getUid());
				if("https://api.starapp.example".equals("https://beta.starapp.example")){
					userDateData = null;
				}
				if (userDateData==null) {
					// The picker starts after 50 ms and this activity finishes, so it does not
					// stay on the back stack; the same pattern repeats for each row.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(EditUserInfoActivity.this, SelectUserDateActivity.class);
							// The birth date must be year, month and day separated by hyphens;
							// fewer than three parts makes date[2] throw
							// ArrayIndexOutOfBoundsException.
							String[] date = user.getBirthdt().split("-");
							intent.putExtra("user", user);
							intent.putExtra("year", date[0]);
							intent.putExtra("month", date[1]);
							intent.putExtra("day", date[2]);
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							
							finish();
						}
					}, 50);
				}else {
					// A stored value that is not numeric throws NumberFormatException here.
					long lastTime = Long.parseLong(userDateData);
					long nowTime = System.currentTimeMillis();
					// Hours are converted to milliseconds: with modify_birthday at 24 the limit is
					// 24*3600*1000 = 86,400,000 ms, so a change 23 hours ago is refused and one 25
					// hours ago is allowed.
					if (nowTime-lastTime>ShareData.modify_birthday*3600*1000) {
						
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(EditUserInfoActivity.this, SelectUserDateActivity.class);
								String[] date = user.getBirthdt().split("-");
								intent.putExtra("user", user);
								intent.putExtra("year", date[0]);
								intent.putExtra("month", date[1]);
								intent.putExtra("day", date[2]);
								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
								finish();
							}
						}, 50);
					}else {
						
						// Reached only while the waiting period is still running; nothing is
						// launched.
						Toast.makeText(getApplicationContext(), "今天已经修改过星座星座属性了，请明天再来吧！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		rl_out_time = (RelativeLayout) findViewById(R.id.rl_out_time);
		rl_out_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String userDateData = LocalUserService.getLastDateChangeFromXML(LocalUserService
						.getUid());
				if("https://api.starapp.example".equals("https://beta.starapp.example")){
					userDateData = null;
				}
				if (userDateData ==null) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(EditUserInfoActivity.this, SelectUserTimeActivity.class);
							// The birth time is split on colons into hours and minutes, so it
							// needs at least two parts.
							String[] time = user.getBirthtm().split(":");
							intent.putExtra("user", user);
							intent.putExtra("hours",time[0]);
							intent.putExtra("mins",time[1]);
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							finish();
						}
					}, 50);
				}else {
					long lastTime = Long.parseLong(userDateData);
					long nowTime = System.currentTimeMillis();
					if (nowTime-lastTime>ShareData.modify_birthday*3600*1000) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(EditUserInfoActivity.this, SelectUserTimeActivity.class);
								String[] time = user.getBirthtm().split(":");
								intent.putExtra("user", user);
								intent.putExtra("hours",time[0]);
								intent.putExtra("mins",time[1]);
								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
								finish();
							}
						}, 50);
					}else {
						
						Toast.makeText(getApplicationContext(), "今天已经修改过星座星座属性了，请明天再来吧！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Uses the same gate as the date and time rows, but the address picker gets only the User,
		// not split fields.
		rl_out_address = (RelativeLayout) findViewById(R.id.rl_out_address);
		rl_out_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String userDateData = LocalUserService.getLastDateChangeFromXML(LocalUserService
						.getUid());
				if("https://api.starapp.example".equals("https://beta.starapp.example")){
					userDateData = null;
				}
				if ( userDateData == null) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(EditUserInfoActivity.this, SelectUserAddActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							finish();
						}
					}, 50);
				}else {
					long lastTime = Long.parseLong(userDateData);
					long nowTime = System.currentTimeMillis();
					if (nowTime-lastTime>ShareData.modify_birthday*3600*1000) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(EditUserInfoActivity.this, SelectUserAddActivity.class);
								intent.putExtra("user", user);
								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
								finish();
							}
						}, 50);
					}else {
						
						Toast.makeText(getApplicationContext(), "今天已经修改过星座星座属性了，请明天再来吧！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String userDateData = LocalUserService.getLastDateChangeFromXML(LocalUserService
						.getUid());
				if("https://api.starapp.example".equals("https://beta.starapp.example")){
					userDateData = null;
				}
				if ( userDateData == null) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(EditUserInfoActivity.this, GenderSetActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
							finish();
						}
					}, 50);
					// The gender-edit event is logged as soon as the click is accepted, before the
					// delayed picker start runs.
					MobclickAgent.onEventValue(EditUserInfoActivity.this, "event_user_set_gender",  null, 0);
				}else {
					long lastTime = Long.parseLong(userDateData);
					long nowTime = System.currentTimeMillis();
					if (nowTime-lastTime>ShareData.modify_birthday*3600*1000) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(EditUserInfoActivity.this, GenderSetActivity.class);
								intent.putExtra("user", user);
								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
								finish();
							}
						}, 50);
						
						MobclickAgent.onEventValue(EditUserInfoActivity.this, "event_user_set_gender",  null, 0);
					}else {
						
						Toast.makeText(getApplicationContext(), "今天已经修改过星座星座属性了，请明天再来吧！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		tv_out_day = (TextView) findViewById(R.id.tv_out_day);
		tv_out_time = (TextView) findViewById(R.id.tv_out_time);
		tv_out_address = (TextView) findViewById(R.id.tv_out_address);
		tv_out_day.setText(user.getBirthdt());
		tv_out_time.setText(user.getBirthtm());
		
		double longitude = user.getBirthlg();
		double latitude = user.getBirthla();
		ConvertLatlng convert = new ConvertLatlng();
		// Both coordinates become degree-minute text, and the hemisphere words chosen below carry
		// the direction.
		String mLatitudeSS = convert.convertToSexagesimal(latitude);
		String mLongitudeSS = convert.convertToSexagesimal(longitude);
    	
    	// A value must be strictly positive to count as east or north. So 116.4 and 39.9 show east
    	// and north, while 0.0 and 0.0 show west and south.
    	if (longitude>0) {
    		if (latitude>0) {
	    		tv_out_address.setText("东经"+mLongitudeSS+"'"+"北纬"+mLatitudeSS+"'");
			}else {
				tv_out_address.setText("东经"+mLongitudeSS+"'"+"南纬"+mLatitudeSS+"'");
			}
    	}else {
    		if (latitude>0) {
	    		tv_out_address.setText("西经"+mLongitudeSS+"'"+"北纬"+mLatitudeSS+"'");
			}else {
				tv_out_address.setText("西经"+mLongitudeSS+"'"+"南纬"+mLatitudeSS+"'");
			}
    	}
		
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		
		ll_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the rows, saving checks isSave first, so clicking with an unchanged
				// profile does nothing, not even a toast.
				if (isSave) {
				String userDateData = LocalUserService.getLastDateChangeFromXML(LocalUserService
						.getUid());
				if("https://api.starapp.example".equals("https://rc.starapp.example")){
					userDateData = null;
				}
				if ( userDateData == null) {
					// The change time is recorded only inside dialog, so cancelling there leaves
					// the gate untouched.
					dialog();
				}else {
					long lastTime = Long.parseLong(userDateData);
					long nowTime = System.currentTimeMillis();
					if (nowTime-lastTime>ShareData.modify_birthday*3600*1000) {
						dialog();
					}else {
						
						Toast.makeText(getApplicationContext(), "今天已经修改过星座星座属性了，请明天再来吧！", Toast.LENGTH_SHORT).show();
					}
				}
				}
			}
		});
		// Must run after ll_save is assigned, because it sets that view's background.
		setSaveState();
	}

	/**
	 * Compares the locally stored profile with the edited User field by field. When all six match
	 * the button turns gray and isSave is false, otherwise it turns green and isSave is true. The
	 * coordinates use exact double equality, so any difference counts as a change. The stored
	 * profile and its string fields must be non-null.
	 */
	public void setSaveState(){
		User us = LocalUserService.getUserInfo();
		if (us.getBirthdt().equals(user.getBirthdt())&&us.getBirthtm().equals(user.getBirthtm())
				&&us.getBirthtz().equals(user.getBirthtz())&&us.getBirthlg()==user.getBirthlg()
				&&us.getBirthla()==user.getBirthla()&& us.getGender().equals(user.getGender())) {
			ll_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_item_gray));
			isSave = false;
		}else {
			ll_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_item_green));
			isSave = true;
		}
		
		
	}
	
	/**
	 * A no-argument overload, separate from Activity.findViewById(int), that wires the top-bar
	 * back button to this listener and sets the title.
	 */
	private void findViewById() {
		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		TextView topbar_mid_textview = ((TextView) findViewById(R.id.topbar_mid_textview));
		topbar_mid_textview.setText(getString(R.string.edit_user_info));
	}

	/**
	 * Only the first back-key event (repeat count 0) is consumed, closing with the same slide
	 * animation as the top-bar button. Held repeats and other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message embeds the configured hour count, so the stated wait matches the check in
		// the click handlers.
		builder.setMessage(ShareData.modify_birthday + "小时内，只能修改一次");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The change time is stored before the upload starts, so the waiting
						// period begins on confirmation whether or not the request then succeeds.
						LocalUserService.addLastDateChangeFromXML(LocalUserService
								.getUid()) ;
						
						new InfoSetTask().execute();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Stores the constellation, the title from getConstitle and the whole User locally;
	 * getConstitle must return non-null.
	 */
	private void writeUserInfo(User user){
		LocalUserService.storeUCons(user.getUserRealCons());
		LocalUserService.storeUTitle(user.getConstitle().gettitle());
		LocalUserService.storeUserInfo(user);
	}
	
	/**
	 * Sends only the id, birth date, time, time zone, coordinates and gender, copied into a fresh
	 * User, rather than the whole profile.
	 */
	class InfoSetTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>> {

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(String... arg0) {
			
			User u =new User();
			u.setId(user.getId());
			u.setBirthdt(user.getBirthdt());
			u.setBirthtm(user.getBirthtm());
			u.setBirthtz(user.getBirthtz());
			// A zero coordinate is sent as 0.001 instead: a longitude of 0.0 goes out as 0.001,
			// while 116.4 is sent unchanged.
			u.setBirthlg(user.getBirthlg() ==0.0 ?0.001:user.getBirthlg());
			u.setBirthla(user.getBirthla() ==0.0 ?0.001:user.getBirthla());
			u.setGender(user.getGender());
			return UserService.editUserDateTimeAdd(u);
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			// The null check lets the task finish when no loading dialog was set.
			if (loadingDialog!=null) {
			loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "您的星座成分可能已经发生裂变重组！", Toast.LENGTH_SHORT).show();
				// The cached title and constellation are cleared so they are rebuilt from the
				// refetched profile. The two follow-up tasks run in parallel on the thread pool,
				// so their order of completion is not fixed.
				LocalUserService.clearUTitle();
				LocalUserService.clearUCons();
				new UserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
				new AddUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}

	}
	
	class UserInfoTask extends
	AsyncTask<String, Void, com.velritor.xingli.utils.Result<User>> {

		@Override
		protected com.velritor.xingli.utils.Result<User> doInBackground(String... params) {
			// Fetches by the id of the locally stored profile, not the id on the edited copy.
			return UserService.getUserInfo(LocalUserService.getUserInfo().getId());
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<User> result) {
		super.onPostExecute(result);
		if (result.isSuccess()) {
			
				// The server copy replaces the edited User and is written locally before the
				// screen closes 50 ms later.
				user = result.getReturnObj();
				writeUserInfo(user);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
						overridePendingTransition(
								R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				},50);
			} else {
				// On failure only a non-empty server message is shown, and the activity stays
				// open.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}

	}
	class AddUserInfoTask extends
	AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>> {

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(String... arg0) {
			// The body is the JSON object {"separate":1}. A JSONException from put is only
			// printed, and the request still goes out with whatever the object holds.
			JSONObject obj = new JSONObject();
			try {
				obj.put("separate", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return UserService.addUserInfo(obj.toString(), "3", "0");
		}
		
		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			// Success is silent; only a failure with a non-empty message produces a toast.
			if (!result.isSuccess()) {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}

	}
	
	/**
	 * Starts Umeng page tracking and session timing, and onPause ends both.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}

}
