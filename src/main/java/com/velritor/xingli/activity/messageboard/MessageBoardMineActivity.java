/*
 * Lists the message board posts of the user passed in the "user" extra, in a pull-to-refresh list
 * loaded 10 at a time from BlogService. Pulling from the top reloads from page 0; pulling from the
 * bottom fetches the next page and appends it. When the viewed user is not the signed-in user,
 * posts whose getanonymous() is 1 are removed and the rest get type 100 before display. Tapping a
 * row opens MessageBoardContentActivity with the user and the post held in that row's tag. Leaving
 * opens HomeIndicatorActivity when backType is 1; otherwise the activity just finishes.
 */
package com.velritor.xingli.activity.messageboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.adapter.MessageboardAdapter;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的星语类
 * 
 */
public class MessageBoardMineActivity extends Activity {
	public User user;
	public MessageboardAdapter adapter;
	private PullToRefreshListView lv_info;
	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_no_list;
	/**
	 * Zero-based page index, read and written by BlogListTask both on its background thread and in
	 * onPostExecute.
	 */
	private int page;
	/**
	 * Reassigned on every reload. Each successful load clears the adapter and adds the whole list
	 * again, so the adapter is refilled from this field rather than from the list given to
	 * setBlogList.
	 */
	private List<Blog> bloglist;
	private LoadingDialog loadingDialog;
	private int backType;
	/**
	 * backType即为页面返回跳转的页面类型
	  1：返回到 HomeIndicatorActivity
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_messageboard_mine);	
		//此user是被看者
		this.user = (User)this.getIntent().getSerializableExtra("user");
		// A missing extra gives 0, which takes the plain finish path.
		backType = this.getIntent().getIntExtra("backType",0);
		initView();
		if(loadingDialog==null){
			loadingDialog = LoadingDialog.createDialog(this);
		}

		loadingDialog.show();

		// Type 0 loads the first page; the dialog is dismissed in onPostExecute.
		new BlogListTask(0).execute();
	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The "user" extra must be present. The title compares its id with
		// LocalUserService.getUid().
		if(user.getId().equals(LocalUserService.getUid())){
			tv_title.setText("我的星语");
		}else{
			tv_title.setText(user.getAcc()+"的星语");
		}
		bloglist = new ArrayList<Blog>();

		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		// BOTH enables both pull directions: the start reloads and the end loads more.
		lv_info.setMode(PullToRefreshBase.Mode.BOTH);
		// Color 0 is fully transparent, so pressed rows show no highlight.
		lv_info.setSelector(new ColorDrawable(0));
		adapter = new MessageboardAdapter(this);
		adapter.setBlogList(bloglist);
		lv_info.setAdapter(adapter);
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The post is taken from the row view's tag under R.id.tag_second, not looked up
				// by position.
				final Blog blog_sel = (Blog) view.getTag(R.id.tag_second);			
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(MessageBoardMineActivity.this,MessageBoardContentActivity.class);
						intent.putExtra("user",user);
						intent.putExtra("blog", blog_sel);
						startActivity(intent);
						MessageBoardMineActivity.this.overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);				
					}
			    }, 50L);
			}
		});
		lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MessageBoardMineActivity.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// PULL_FROM_START reloads page 0; any other mode, in practice the end, loads the
				// next page.
				if (refreshView.getCurrentMode()
						.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
					new BlogListTask(0).execute();
				} else {
					new BlogListTask(1).execute();
				}
			}
		});

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With backType 1, the home screen is started and this activity finishes at once;
				// with any other value, finishing waits for a 50 ms post.
				if(backType == 1){
					Intent intent = new Intent(MessageBoardMineActivity.this, HomeIndicatorActivity.class);			
					startActivity(intent);
					MessageBoardMineActivity.this.overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);	
					MessageBoardMineActivity.this.finish();
				}else{
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {						
							MessageBoardMineActivity.this.finish();
							MessageBoardMineActivity.this.overridePendingTransition(
									R.anim.slide_in_left, R.anim.slide_out_right);
						}
					}, 50L);	
					
				}
			}
		});

		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
	}
	/**
	 * 重写实体键盘事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rules as the back area. Repeated back events are consumed, and other keys get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(backType == 1){
				Intent intent = new Intent(MessageBoardMineActivity.this, HomeIndicatorActivity.class);			
				startActivity(intent);
				MessageBoardMineActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);	
				MessageBoardMineActivity.this.finish();
			}else{
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {						
						MessageBoardMineActivity.this.finish();
						MessageBoardMineActivity.this.overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50L);	
				
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	class BlogListTask extends AsyncTask<String, Void, Result<List<Blog>>> {
		private int type;

		public BlogListTask(int value) {
			type = value;
		}

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			if (type == 0) {
				// page is changed on the background thread before the request. With page size 10,
				// page 2 requests offset 20. If the request then fails, the increment is undone.
				page = 0;
			} else if (type == 1) {
				page++;
			}
			return BlogService.getBlogListUser(user.getId(),"2", page * 10, 10, -1);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);

			// Dismissed after every load, including pull refreshes where it was never shown again.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				// Filtering works per page, so a page can show fewer than 10 rows. For example, if
				// page 1 contains 3 anonymous posts, 7 rows are added, but the next request still
				// starts at offset 20.
				if(!user.getId().equals(LocalUserService.getUserInfo().getId())){
					List<Blog> bl=new ArrayList<Blog>();
					for (int i = 0; i < result.getReturnObj().size(); i++) {
						if(result.getReturnObj().get(i).getanonymous()!=1){
							result.getReturnObj().get(i).setType(100);
							bl.add(result.getReturnObj().get(i));
						}
					}
					if (type == 0) {
						bloglist.clear();
						// For type 0 the field now refers to the newly built list, and later pages
						// are appended to it.
						bloglist = bl;
					} else if (type == 1) {
						bloglist.addAll(bl);
					}
					adapter.clear();
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
					lv_info.onRefreshComplete();
				}else{
					if (type == 0) {
						bloglist.clear();
						// For the viewer's own posts, the field refers directly to the list
						// returned by the service.
						bloglist = result.getReturnObj();
					} else if (type == 1) {
						bloglist.addAll(result.getReturnObj());
					}
					adapter.clear();
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
					lv_info.onRefreshComplete();
				}
					

				// The empty notice becomes visible when the adapter holds no rows after a
				// successful load.
				if (adapter.getCount() <= 0) {
					tv_no_list.setVisibility(View.VISIBLE);
				}
			} else {
				if (type == 1) {
					page--;
				}
				// Ends the pull indicator on failure as well, so the list does not stay in the
				// refreshing state.
				lv_info.onRefreshComplete();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
