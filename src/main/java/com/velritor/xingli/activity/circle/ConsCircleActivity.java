/*
 * Shows the blogs of one circle's topic and merges three server queries into one list. A reload
 * (task type 0) resets page to 0 and fetches 10 blogs with code 100. It then chains a fetch with
 * code 102, whose results go in front, and that chains a fetch with code 101, placed in front
 * again. So the final order is 101 results, 102 results, then the paged blogs. Loading more (type
 * 1) raises page and appends the next 10. The tasks share bloglist, page, adapter and the loading
 * dialog. Returning from message creation reloads the list, and request 10 copies updated comments
 * from RecommendFragment.flashBlog.
 */
package com.velritor.xingli.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.activity.messageboard.RecommendFragment;
import com.velritor.xingli.adapter.CircleMessageboardAdapter;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Circle;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class ConsCircleActivity extends Activity {

	private PullToRefreshListView lv_info;
	private List<Blog> bloglist;
	private CircleMessageboardAdapter adapter;
	private LoadingDialog loadingDialog;
	private User user;
	private Circle circle;
	private TextView tv_title;
	private ImageView iv_create;
	private ImageView circle_back;
	private int anonymous;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		user = LocalUserService.getUserInfo();
		circle = (Circle) getIntent().getSerializableExtra("circle");
		// A missing extra gives 0.
		anonymous = getIntent().getIntExtra("anonymous",0);
		initView();
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
		// THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of one after another on
		// AsyncTask's default serial executor.
		new BlogListByTopicTask(0).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, getConsInfo());
	}

	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(circle.getName());
		iv_create = (ImageView) findViewById(R.id.iv_create);
		iv_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsCircleActivity.this,
						CreateMessageActivity.class);
				intent.putExtra("topic", circle.getTopic());
				// Only the value 1 maps to true; every other value maps to false.
				intent.putExtra("anous", circle.getAnonymous()==1?true:false);
				// Request code 555 is matched in onActivityResult, which reloads the list.
				startActivityForResult(intent, 555);
			}
		});
		circle_back = (ImageView) findViewById(R.id.circle_back);
		circle_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler posts to the main thread, so finishing and the slide-right animation
				// happen 50 ms after the tap.
				Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	ConsCircleActivity.this.finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }, 50);
			}
		});
		
		bloglist = new ArrayList<Blog>();
		lv_info = (PullToRefreshListView) findViewById(R.id.lv_rf_info);
		// BOTH allows a pull from the top (reload) and from the bottom (next page).
		lv_info.setMode(PullToRefreshBase.Mode.BOTH);
		lv_info.setSelector(new ColorDrawable(0));
		adapter = new CircleMessageboardAdapter(ConsCircleActivity.this);
		adapter.setCircle(circle);
		adapter.setBlogList(bloglist);
		lv_info.setAdapter(adapter);
		lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(ConsCircleActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
					// 下拉
					new BlogListByTopicTask(0).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, getConsInfo());
				} else {
					// 上拉
					new BlogListByTopicTask(1).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, getConsInfo());
				}
			}
		});
	}

	private String getConsInfo() {

		// String concatenation turns the topic into its string form; a null topic gives the text
		// "null".
		return circle.getTopic() + "";

	}
	/**
	 * Does a full reload, the same as a pull from the top.
	 */
	public void refurbish() {
		new BlogListByTopicTask(0).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, getConsInfo());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from request 555 reloads.
		switch (requestCode) {
		case 555:
			// 创建完留言刷新列表
			new BlogListByTopicTask(0).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, getConsInfo());
			break;
		// Request 10 looks for the blog whose id matches flashBlog and copies its comments.
		// flashBlog is cleared only when a match is found.
		case 10:
			if (RecommendFragment.flashBlog != null) {
				for (int i = 0; i < bloglist.size(); i++) {
					if (bloglist.get(i).getid()
							.equals(RecommendFragment.flashBlog.getid())) {
						bloglist.get(i).updateBlogComment(
								RecommendFragment.flashBlog);
						RecommendFragment.flashBlog = null;
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}

		}
	}

	class BlogListByTopicTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {

		/**
		 * 0 means reload and 1 means next page. Any other value leaves page unchanged and does
		 * nothing on success.
		 */
		private int type;
		private String topic;

		public BlogListByTopicTask(int value) {
			this.type = value;
		}

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			if (type == 0) {
				page = 0;
			} else if (type == 1) {
				page++;
			}
			topic = params[0];
			// The offset is page * 10 with 10 rows, so page 2 asks for rows 20 to 29.
			return BlogService.getBlogListByTopic(params[0], "2", page * 10,
					10, 100);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				// The adapter is not updated here on reload; rows appear, and the pull refresh
				// ends, only when BlogListTopByTopicTask finishes.
				if (type == 0) {
					bloglist.clear();
					bloglist = result.getReturnObj();
					new BlogListTopByTopicTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, topic);
				} else if (type == 1) {
					bloglist.addAll(result.getReturnObj());
					adapter.clear();
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
					lv_info.onRefreshComplete();
				}
			} else {
				if (type == 1) {
					// The failed page is taken back, so the next pull from the bottom asks for the
					// same page again.
					page--;
				}
				lv_info.onRefreshComplete();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class BlogListTopByTopicTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {

		/**
		 * Kept so the chained 101 fetch uses the same topic.
		 */
		String topic = "";

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			topic = params[0];
			return BlogService.getBlogListByTopic(params[0], "2", 0, 20, 102);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> list = new ArrayList<Blog>();
				for (Blog b : list) {
					b.setanonymous(anonymous);
				}
				// The 102 results go before the current rows; for example, 3 results plus 10 blogs
				// give 13 rows with the 3 first.
				list.addAll(result.getReturnObj());
				list.addAll(bloglist);
				bloglist = list;
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
				// For example, 2 rows from the 101 fetch then make 15 rows: 2, then 3, then 10.
				new BlogListTopByTopicFirstTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, topic);
			} else {
				// Even when the 102 fetch fails, the blogs from the first step are shown and the
				// refresh ends.
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class BlogListTopByTopicFirstTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			return BlogService.getBlogListByTopic(params[0], "2", 0, 20, 101);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> list = new ArrayList<Blog>();
				for (Blog b : list) {
					b.setanonymous(anonymous);
				}
				list.addAll(result.getReturnObj());
				// Prepends the 101 results ahead of everything already merged.
				list.addAll(bloglist);
				bloglist = list;
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class BlogListTopTask extends AsyncTask<String, Void, Result<List<Blog>>> {

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			// Fetches with an empty first argument and code 102 through getBlogList, not by topic,
			// and prepends the results like the other tasks.
			return BlogService.getBlogList("", "2", 0, 20, 102);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> list = new ArrayList<Blog>();
				for (Blog b : list) {
					b.setanonymous(anonymous);
				}
				list.addAll(result.getReturnObj());
				list.addAll(bloglist);
				bloglist = list;
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Only the first back press is handled here, with the same delayed finish and slide as the
		// back button. Returning true stops the default back handling from finishing the activity
		// a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	ConsCircleActivity.this.finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }, 50);
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}

		return isBack;
	}
}
