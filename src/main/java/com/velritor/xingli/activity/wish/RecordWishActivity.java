/*
 * Lists the user's recorded wishes in a pull-to-refresh list. initView attaches a WishAdapter that
 * starts with an empty list. BlogListTask then calls BlogService with the local user id and fixed
 * arguments. On success, each Blog's wish time and text are turned into a Wish, and the adapter's
 * contents are replaced. On failure, the server message is shown as a toast if it has any text.
 */
package com.velritor.xingli.activity.wish;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.WishAdapter;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Wish;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class RecordWishActivity extends Activity {

	// ui
	private RelativeLayout rl_back;
	private PullToRefreshListView lv_info;
	private WishAdapter adapter;
	private List<Wish> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_record);
		initView();
		new BlogListTask().execute();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50);
			}
		});

		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		// A colour of 0 is fully transparent, so tapping a row shows no highlight.
		lv_info.setSelector(new ColorDrawable(0));
		adapter = new WishAdapter(this);
		list = new ArrayList<Wish>();
		adapter.addList(list);
		lv_info.setAdapter(adapter);

	}

	class BlogListTask extends AsyncTask<String, Void, Result<List<Blog>>> {

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			return BlogService.getWishList(LocalUserService.getUid(), "4", 0,
					100, 0);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {

				List<Blog> blist = result.getReturnObj();
				// The shared list is cleared before it is refilled, so each result replaces the
				// earlier entries and does not add to them.
				list.clear();
				for (Blog b : blist) {
					Wish w = new Wish();
					// Keeps the first two space-separated parts of the time. A value without a
					// space is kept whole.
					String[] s1 = b.getIndMessage().getwishTime().split(" ");
					w.time = s1.length > 1 ? s1[0] + " " + s1[1] : s1[0];
					w.text = b.getIndMessage().getwishText();
					list.add(w);
				}
				// The adapter is emptied, given the refilled list and then told to redraw, so the
				// rows match this result.
				adapter.clear();
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(RecordWishActivity.this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

}
