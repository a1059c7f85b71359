/*
 * Shows three fixed slots for the users saved for the current uid. A filled slot shows name, photo
 * and a gender-based background, with an edit pen and a confirm button. An empty slot opens
 * FriendMeasureActivity to add a new user. initView draws three empty slots at once. UserSaveTask
 * then fetches the list, reverses it and calls setData to redraw every slot. When the static
 * isFlush flag is true at onResume, the flag is cleared and the fetch runs again.
 */
package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendSelectActivity extends Activity {
	private RelativeLayout rl_back;
	private LinearLayout ll_list;
	/**
	 * Empty until UserSaveTask replaces it with the fetched list.
	 */
	private List<User> selUsers = new ArrayList<User>();

	private User h_user, h_user2, h_user3;
	/**
	 * Static, so it is shared by every instance; onResume is the only shown reader.
	 */
	public static boolean isFlush = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_measure_select);

		initView();

		// Started after initView, so the placeholder slots are visible while the fetch runs.
		new UserSaveTask().execute();// 加載private List<User> selUsers
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 50 ms delay matches the hardware back path. This path does not clear the
				// h_user fields.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						FriendSelectActivity.this.finish();
						FriendSelectActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50);
			}
		});

		ll_list = (LinearLayout) findViewById(R.id.ll_list);

		// Slots are rebuilt from scratch, so repeated calls never stack extra rows.
		ll_list.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Always three slots. With five users, only indices 0 to 2 are shown; with one user, slots
		// 1 and 2 are add buttons.
		for (int i = 0; i < 3; i++) {
			final View item_multiple = layoutInflater.inflate(R.layout.item_measure, null);
			// A weight of 1 on each slot splits the row width evenly among the three.
			item_multiple.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			RelativeLayout rl_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_bg);// 有好友内容展示
			LinearLayout ll_add = (LinearLayout) item_multiple.findViewById(R.id.ll_add);// 添加好友
			// On the first call selUsers is still empty, so all three slots take the add branch.
			if (i < selUsers.size()) {
				rl_bg.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.GONE);
			} else {
				rl_bg.setVisibility(View.GONE);
				ll_add.setVisibility(View.VISIBLE);
				ll_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(FriendSelectActivity.this, FriendMeasureActivity.class);
								intent.putExtra("saveType", 0);// 保存并且新建
								startActivity(intent);
								FriendSelectActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						}, 50);
					}
				});
			}
			ll_list.addView(item_multiple);
		}
	}

	/** 设置所选好友显示 **/
	public void setData() {
		ll_list = (LinearLayout) findViewById(R.id.ll_list);

		ll_list.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		for (int i = 0; i < 3; i++) {
			final View item_multiple = layoutInflater.inflate(R.layout.item_measure, null);
			item_multiple.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			RelativeLayout rl_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_bg);// 有好友内容展示
			LinearLayout ll_add = (LinearLayout) item_multiple.findViewById(R.id.ll_add);// 添加好友

			if (i < selUsers.size()) {
				rl_bg.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.GONE);

				ImageView iv_portrait = (ImageView) item_multiple.findViewById(R.id.iv_portrait);
				TextView tv_acc = (TextView) item_multiple.findViewById(R.id.tv_acc);
				LinearLayout ll_back_cons = (LinearLayout) item_multiple.findViewById(R.id.ll_back_cons);
				ImageView iv_pen = (ImageView) item_multiple.findViewById(R.id.iv_pen);
				Button btn_sure = (Button) item_multiple.findViewById(R.id.btn_sure);
				tv_acc.setText(selUsers.get(i).getName());
				// The photo path is appended to a fixed base URL, and default_icon is the fallback
				// image.
				ImageManager.getInstance().get("https://api.starapp.example" + selUsers.get(i).getPhoto(), iv_portrait, Integer.valueOf(R.drawable.default_icon));
				// Only "1" selects the male background; every other value gets the female one.
				if (selUsers.get(i).getGender().equals("1")) {// 男
					ll_back_cons.setBackgroundDrawable(getResources().getDrawable(R.drawable.male_selecter));
				} else {
					ll_back_cons.setBackgroundDrawable(getResources().getDrawable(R.drawable.female_selecter));
				}
				// The User rides on the view's tag, so the listener reads it from the clicked view
				// and not from the loop variable.
				iv_pen.setTag(selUsers.get(i));
				iv_pen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FriendSelectActivity.this, FriendMeasureActivity.class);
						intent.putExtra("user", (User) v.getTag());
						// saveType 2 sends an existing user to be edited. The add path sends
						// saveType 0 with no user.
						intent.putExtra("saveType", 2);// 修改保存
						startActivity(intent);
						FriendSelectActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});

				btn_sure.setTag(selUsers.get(i));
				btn_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FriendSelectActivity.this, MeasureShowValueActivity.class);
						intent.putExtra("user", (User) v.getTag());
						startActivity(intent);
						FriendSelectActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			} else {
				rl_bg.setVisibility(View.GONE);
				ll_add.setVisibility(View.VISIBLE);
				ll_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(FriendSelectActivity.this, FriendMeasureActivity.class);
								intent.putExtra("saveType", 0);// 保存并且新建
								startActivity(intent);
								FriendSelectActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						}, 50);
					}
				});
			}
			ll_list.addView(item_multiple);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, and the key is consumed. After 50 ms the h_user fields
		// are cleared and the screen finishes with a slide-right animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					h_user = null;
					h_user2 = null;
					h_user3 = null;
					FriendSelectActivity.this.finish();
					FriendSelectActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}, 50);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** print save user **/
	class UserSaveTask extends AsyncTask<String, Void, Result<List<User>>> {

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getUsersByApp(LocalUserService.getUid());
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				selUsers = result.getReturnObj();
				// Reversed in place, so a fetched order A, B, C fills the slots as C, B, A.
				Collections.reverse(selUsers);
				setData();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(FriendSelectActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFlush) {
			// Cleared before reloading, so the next resume does not fetch again unless the flag is
			// set once more.
			isFlush = !isFlush;
			new UserSaveTask().execute();// 加載private List<User> selUsers
		}
	}

}
