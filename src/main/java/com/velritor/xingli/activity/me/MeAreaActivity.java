/*
 * Lets the user choose a province and then a city, and saves the pair as one text value. The list
 * works in two steps held in state: 0 lists provinces and 1 lists the cities of the tapped
 * province. Tapping a city joins the two titles and sends them through InfoSetTask under the field
 * name passed in the intent as "key". Back in the city step returns to the province list, and back
 * in the province step closes the screen.
 */
package com.velritor.xingli.activity.me;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.AddAdapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Area;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.AreaService;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.List;

public class MeAreaActivity extends Activity {
	private RelativeLayout rl_back;
	private PullToRefreshListView lv_info;
	private AddAdapter adapter;
	private List<Area> areas;
	private List<Area> provinces;
	private List<Area> cities;
	private Area currentarea;
	private String firstname;
	private String secondname;
	private String fullname;
	/**
	 * 0 while provinces are listed, 1 while the cities of firstname's province are listed.
	 */
	private int state;
	private User user;
	/**
	 * The field name sent to editUserInfo. It comes from the intent, so the same screen can set
	 * different area fields.
	 */
	private String key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_area);

		user = LocalUserService.getUserInfo();
		key = getIntent().getStringExtra("key");
		initView();
		setData();
	}

	protected void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back in the city step only steps back a level. The adapter is emptied before
				// setData refills it with provinces, so the two lists are never mixed.
				if (state == 1) {
					state = 0;
					// back to the province list
					adapter.clear();
					setData();
				} else {
					// Closing waits 50 ms before finish and its slide animation run.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					}, 50);

				}
			}
		});
		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		adapter = new AddAdapter(this);
		lv_info.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_info.setSelector(new ColorDrawable(0));
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped Area is taken from the row view's tag_first tag, not from position.
				currentarea = (Area) arg1.getTag(R.id.tag_first);
				if (state == 0) {
					state = 1;
					firstname = currentarea.getTitle();
					// The province id selects its cities, and the same adapter is refilled and
					// reattached to show them.
					cities = AreaService.getSubNodeBy(currentarea.getId());
					adapter.clear();
					adapter.addList(cities);
					lv_info.setAdapter(adapter);
				} else if (state == 1) {
					secondname = currentarea.getTitle();
					// Two spaces separate the names. A province titled A and a city titled B give
					// "A  B".
					fullname = firstname + "  " + secondname;
					// If the save fails, state stays 1, so tapping another city sends a new value
					// with the same province.
					new InfoSetTask().execute(user.getId(), key, fullname);
				}
			}
		});

	}

	protected void setData() {
		provinces = AreaService.getProvinces();
		adapter.addList(provinces);
		lv_info.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (state == 1) {
				state = 0;
				// back to the province list
				adapter.clear();
				setData();
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class InfoSetTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return UserService.editUserInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// Closes only on success. On failure the city list stays and a non-empty server
			// message is shown.
			if (result.isSuccess()) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
