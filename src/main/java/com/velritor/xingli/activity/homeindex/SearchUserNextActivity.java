package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.adapter.UserListShowAdapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase.Mode;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

import java.util.List;

/**
 * 搜索结果：按昵称搜索用户（/user/search.do），点击一行进入该用户的主页，在那里加好友。
 * Extra: "name" (the search text), from the "新的好友" search box and from FindUserActivity.
 */
public class SearchUserNextActivity extends Activity {

	/** The plain user row of UserListShowAdapter (also used for the star list). */
	private static final int ROW_TYPE = 9;
	private static final int PAGE_SIZE = 20;

	private String name;
	private int page = 0;
	private PullToRefreshListView lv_info;
	private TextView tv_no_list;
	private UserListShowAdapter adapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_user_next);
		name = getIntent().getStringExtra("name");
		if (name != null) {
			name = name.trim();
		}
		initView();

		if (StringUtils.isBlank(name)) {
			Toast.makeText(this, R.string.null_nick, Toast.LENGTH_SHORT).show();
			showEmpty();
			return;
		}
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
		new SearchUsersTask(0).execute();
	}

	private void initView() {
		findViewById(R.id.topbar_left_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back();
					}
				});
		TextView midTV = (TextView) findViewById(R.id.topbar_mid_textview);
		midTV.setText(StringUtils.isBlank(name) ? "搜索结果" : "搜索“" + name + "”");

		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		lv_info.setMode(Mode.BOTH);
		lv_info.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new UserListShowAdapter(this, ROW_TYPE);
		lv_info.setAdapter(adapter);
		lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SearchUserNextActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling from the top searches again from the first page; pulling from the
				// bottom appends the next page.
				if (refreshView.getCurrentMode().equals(Mode.PULL_FROM_START)) {
					new SearchUsersTask(0).execute();
				} else {
					new SearchUsersTask(1).execute();
				}
			}
		});
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final User u = (User) view.getTag(R.id.tag_first);
				if (u == null) {
					return;
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SearchUserNextActivity.this,
								UserDetailsActivity.class);
						intent.putExtra("user", u);
						intent.putExtra("backType", 2);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}, 50);
			}
		});
	}

	private void showEmpty() {
		tv_no_list.setText("没有找到这颗星，换个昵称试试吧");
		tv_no_list.setVisibility(View.VISIBLE);
		lv_info.setVisibility(View.GONE);
	}

	private void back() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	class SearchUsersTask extends AsyncTask<String, Void, Result<List<User>>> {
		private int type; // 0 刷新，1 加载更多
		private int loadPage;

		public SearchUsersTask(int type) {
			this.type = type;
			this.loadPage = type == 0 ? 0 : page + 1;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.searchUsers("acc", name, "" + loadPage * PAGE_SIZE,
					"" + PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			lv_info.onRefreshComplete();
			if (result.isSuccess()) {
				List<User> list = result.getReturnObj();
				page = loadPage;
				if (type == 0) {
					adapter.clear();
				}
				if (list != null) {
					adapter.addList(list);
				}
				adapter.notifyDataSetChanged();
				if (adapter.getCount() <= 0) {
					showEmpty();
				} else {
					tv_no_list.setVisibility(View.GONE);
					lv_info.setVisibility(View.VISIBLE);
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
