/*
 * Loads a fixed set of user records one at a time from UserService and shows them in a list that
 * cannot be pulled to refresh. onCreate seeds idList and starts a UserInfoTask chain, in which
 * each task starts the next, so the ids are fetched one after another. Tapping a row with msgType
 * 0 either refetches that user or opens UserDetailsActivity. The back button and the back key both
 * close the screen after a 50 ms delay, using a left-slide transition.
 */
package com.velritor.xingli.activity.me;

import android.app.Activity;
import android.content.Intent;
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
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.adapter.MeNoticeAdapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

//消息提醒
public class MeNoticeActivity extends Activity{

	private PullToRefreshListView lv_info;
	private MeNoticeAdapter adapter;
	private RelativeLayout rl_back;
	
	/**
	 * UserInfoTask consumes this from the front, so it is empty once the chain completes. A
	 * UserInfoTask started with no argument requires it to be non-empty, because it reads get(0).
	 */
	private List<String> idList = new ArrayList<String>();
	/**
	 * Fetched users are kept in fetch order, which is also the display order. The single-id path
	 * replaces entries here in place instead of appending.
	 */
	private List<User> userList = new ArrayList<User>();
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_notice);
		user = (User) getIntent().getSerializableExtra("user");
		initView();
		
		// Picks the two ids to load by comparing fixed base-address strings. The order they are
		// added in is the order they are fetched and listed.
		if ("https://api.app.example".equals("https://beta.app.example")) {
			idList.add("97");
			idList.add("1210");
		} else if ("https://api.app.example".equals("https://rc.app.example")) {
			idList.add("324");
			idList.add("326");
		} else {//api
			idList.add("97");
			idList.add("517277");
		}
		
		new UserInfoTask().execute();
	}
	
	protected void initView() {
		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		// A transparent selector removes the pressed-row highlight. Mode.DISABLED turns off
		// pulling, so the rows change only through setData.
		lv_info.setSelector(new ColorDrawable(0));
		lv_info.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter=new MeNoticeAdapter(this);
		lv_info.setAdapter(adapter);
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A Handler created on the main thread delays finish by 50 ms and then plays the
				// slide_in_left/slide_out_right pair.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						MeNoticeActivity.this.finish();
						MeNoticeActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					}
	
				}, 50);
			}
		});
		
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's User comes from the view tag R.id.tag_first, which the adapter sets.
				// Rows whose msgType is not 0 ignore the click.
				final User user=(User)view.getTag(R.id.tag_first);
				if(user.msgType==0){//官方账号跳转
					// A null constellation is treated as an incomplete record, so the user is
					// fetched again instead of being opened.
					if (user.getConstellation()==null) {//用户信息不完整时重新获取
						// The passed id is fetched and its row in the list is replaced.
						new UserInfoTask().execute(user.getId());
						return;
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							final Intent intent = new Intent(MeNoticeActivity.this,UserDetailsActivity.class);//跳转到用户详情页面
							intent.putExtra("user", user);
							intent.putExtra("backType", 2);
							intent.putExtra("type", 1);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						}
		
					}, 50);
					
				}
			}
		});
	}
	
	/**
	 * Clearing first means repeated calls, such as after a single-id replacement, rebuild the list
	 * rather than adding duplicate rows.
	 */
	protected void setData() {
		adapter.clear();
		adapter.addList(userList);
		adapter.notifyDataSetChanged();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled, so holding back does not queue several
		// finishes. Returning true stops the default back handling from finishing the screen at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					MeNoticeActivity.this.finish();
					MeNoticeActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				}

			}, 50);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetches idList.get(0) and, on success, removes it and queues the next fetch; the list is
	 * shown only after every id has loaded. When an id is passed, only that user is fetched
	 * and its row is replaced.
	 */
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {

		/**
		 * This stays null in chain mode. It is set in doInBackground only when an id is passed,
		 * and onPostExecute uses it to choose between replacing a row and continuing the chain.
		 */
		private String singleId;

		@Override
		protected Result<User> doInBackground(String... params) {
			if (params != null && params.length > 0) {
				singleId = params[0];
				return UserService.getUserInfo(singleId);
			}
			return UserService.getUserInfo(idList.get(0));
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				User user = result.getReturnObj();
				// Every fetched user is flagged as official before it is stored, in both modes.
				user.isOfficial=true;
				if (singleId != null) {
					// Every entry with a matching id is replaced. If nothing matches, the list is
					// unchanged but the adapter is still reloaded.
					for (int i = 0; i < userList.size(); i++) {
						if (singleId.equals(userList.get(i).getId())) {
							userList.set(i, user);
						}
					}
					setData();
					return;
				}
				// Example: with idList [A, B], the first task adds A's user, removes A and starts
				// a second task. The second adds B's user, leaves idList empty and calls setData,
				// which shows two rows.
				userList.add(user);
				idList.remove(0);
				if (idList.size() > 0) {
					new UserInfoTask().execute();
				} else {
					setData();
				}

			} else {
				// In chain mode a failure stops the chain. The head id stays, no further task
				// starts and setData is never called, so users loaded earlier are not shown.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
