/*
 * Shows a pull-to-refresh list of blog posts, fetched in pages of ten by background tasks that
 * share the page counter, bloglist and adapter. With dataType 0, a refresh loads the first page
 * and drops entries of type 101. It then chains BlogListTopTask, which puts up to twenty type 101
 * entries in front. Any other dataType loads the favourites list, without anonymous entries.
 * Pulling from the end loads the next page and appends it. With pageType 1 the first load starts
 * when the view is created; otherwise toSendTask starts it once.
 */
package com.velritor.xingli.activity.messageboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.MessageboardAdapter;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because of the two-argument constructor. When Android recreates the
 * fragment it calls the empty one, so pageType and dataType fall back to 0.
 */
@SuppressLint("ValidFragment")
public class RecommendFragment extends Fragment {
	private View view;
	private PullToRefreshListView lv_info;
	private MessageboardAdapter adapter;
	private TextView tv_no_list;
	private List<Blog> bloglist;
	private User user;
	/**
	 * Read by onActivityResult, which merges it into the list entry with the same id and then sets
	 * it back to null.
	 */
	public static Blog flashBlog;
	private LoadingDialog loadingDialog;
	/**
	 * Zero-based page index shared by all list tasks. Each request asks for 10 items at offset
	 * page*10, so page 2 starts at item 20.
	 */
	private int page;
	/**
	 * Stays true until toSendTask has actually started a load, so that method fetches at most
	 * once.
	 */
	private boolean isFlush = true;
	/**
	 * Set when toSendTask is called while the fragment has no activity. In that case no load
	 * starts and isFlush stays true, so a later call can still try.
	 */
	private boolean isNull = false;
	public int pageType;
	public int dataType;
	
	
	public RecommendFragment() {}
	
	public RecommendFragment(int pageType, int type) {
		this.pageType = pageType;
		dataType = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept across onCreateView calls, and initView runs only when it is
		// first inflated, so the list and adapter are kept as well.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_recommend, container,
					false);
			initView();
		}
		// 缓存的view需要判断是否已经被加过parent， 因此需要先从parent中删除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		user = LocalUserService.getUserInfo();
		// The dialog is kept in a field, so a non-null dialog means the first load was already
		// started and recreating the view does not fetch again.
		if (pageType == 1 && loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(getActivity());
			loadingDialog.show();
			if(dataType == 0) {
				new BlogListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new BlogFavListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
		}

		return view;
	}

	/**
	 * The loading dialog needs the activity, so the first load can only start once getActivity
	 * returns non-null.
	 */
	public void toSendTask() {
		if (isFlush) {
			if(getActivity()!=null){
				loadingDialog = LoadingDialog.createDialog(getActivity());
				loadingDialog.show();
				if(dataType == 0) {
					new BlogListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new BlogFavListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				isFlush = false;
			}else{
				isNull = true;
			}
		}
	}

	/**
	 * Creates the empty list and binds it to the adapter. It runs once per inflated view, before
	 * any task can touch lv_info or adapter.
	 */
	public void initView() {
		bloglist = new ArrayList<Blog>();
		lv_info = (PullToRefreshListView) view.findViewById(R.id.lv_info);
		// BOTH enables pulling from the start, which reloads page 0, and from the end, which loads
		// the next page. onRefresh below tells the two apart by the current mode.
		lv_info.setMode(PullToRefreshBase.Mode.BOTH);
		// A fully transparent selector hides the highlight on pressed rows.
		lv_info.setSelector(new ColorDrawable(0));
		adapter = new MessageboardAdapter(getActivity());
		adapter.setBlogList(bloglist);
		lv_info.setAdapter(adapter);
		lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {// 刷新
					if(dataType == 0) {
						new BlogListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new BlogFavListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					
				} else {
					if(dataType == 0) {
						new BlogListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new BlogFavListTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					
				}
			}
		});
		tv_no_list=(TextView) view.findViewById(R.id.tv_no_list);
	}

	private String getConsInfo() {
		StringBuilder sb = new StringBuilder();
		User user = LocalUserService.getUserInfo();
		String[] consList = getActivity().getResources().getStringArray(
				R.array.index_cons_sign);
		for (int i = 0; i < user.getConstellation().getWeights().length; i++) {
			String s = LogicCorres.getConsLevelByValue(user.getConstellation()
					.getWeights()[i]);
			if (!s.equals("零") && !s.equals("微")) {
				sb.append(consList[i]);
				sb.append("_xy");
				if (i != user.getConstellation().getWeights().length - 1) {
					sb.append("&");
				}
			}
		}
		return sb.toString();
	}

	public void moveToTop() {
		lv_info.setSelection(0);
	}

	/**
	 * Reloads from page 0 like a pull from the start, but without a loading dialog or a new
	 * last-updated label.
	 */
	public void refurbish() {
		if(dataType == 0) {
			new BlogListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new BlogFavListTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first entry with the same id is updated. flashBlog is cleared only when a match
		// is found, so it stays set if the blog is no longer in the list.
		if (flashBlog != null) {
			for (int i = 0; i < bloglist.size(); i++) {
				if (bloglist.get(i).getid().equals(flashBlog.getid())) {
					bloglist.get(i).updateBlogComment(flashBlog);
					flashBlog = null;

					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Runs the request on the thread pool and applies the result to bloglist and the adapter on
	 * the main thread.
	 */
	class BlogListTask extends AsyncTask<String, Void, Result<List<Blog>>> {
		private int type; // 0刷新，1加载更多

		public BlogListTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			// The page counter changes before the request is sent, so a load-more that fails has
			// to undo it in onPostExecute.
			if (type == 0) {
				page = 0;
			} else if (type == 1) {
				page++;
			}
			return BlogService
					.getBlogList("",
							"2", page * 10, 10, -1);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				if (type == 0) { // 刷新
					// The server list replaces bloglist. The adapter is not refreshed here,
					// because BlogListTopTask rebuilds it and dismisses the dialog once the top
					// entries arrive.
					bloglist.clear();
					bloglist = result.getReturnObj();
					
					// Type 101 entries are removed so they appear only once, in front, from
					// BlogListTopTask. i is stepped back after each removal so the entry that
					// moved into slot i is also checked.
					for (int i = 0; i < bloglist.size(); i++) {
						if (bloglist.get(i).getType() == 101) {
							bloglist.remove(i);
							i--;
						}
					}
					new BlogListTopTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (type == 1) { // 加载更多
					bloglist.addAll(result.getReturnObj());
					adapter.clear();
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
				}
				lv_info.onRefreshComplete();
			} else {
				// Undo the increment from doInBackground so the next load-more asks for the same
				// page again. For example, a failed request for page 3 sets the counter back to 2.
				if (type == 1) {
					page--;
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				lv_info.onRefreshComplete();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class BlogListTopByTopicTask extends AsyncTask<String, Void, Result<List<Blog>>> {
		
		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			return BlogService.getBlogListByTopic(params[0],
					"2", 0, 20, 101);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> tmpList = new ArrayList<Blog>();
				tmpList.addAll(result.getReturnObj());
				tmpList.addAll(bloglist);
				bloglist = tmpList;
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
	class BlogListByTopicTask extends AsyncTask<String, Void, Result<List<Blog>>> {
		private int type; // 0刷新，1加载更多
		private String topic;

		public BlogListByTopicTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			if (type == 0) {
				page = 0;
			} else if (type == 1) {
				page++;
			}
			topic = params[0];
			return BlogService.getBlogListByTopic(params[0],
					"2", page * 10, 10, 100);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				if (type == 0) { // 刷新
					bloglist.clear();
					bloglist = result.getReturnObj();
					new BlogListTopByTopicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topic);
				} else if (type == 1) { // 加载更多
					bloglist.addAll(result.getReturnObj());
					adapter.clear();
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
				}
				lv_info.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Fetches up to 20 entries of type 101 from offset 0 and places them ahead of the current
	 * bloglist in a new list.
	 */
	class BlogListTopTask extends AsyncTask<String, Void, Result<List<Blog>>> {
		
		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			return BlogService.getBlogList("",
					"2", 0, 20, 101);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> tmpList = new ArrayList<Blog>();
				tmpList.addAll(result.getReturnObj());
				tmpList.addAll(bloglist);
				bloglist = tmpList;
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
				
			} else {
				// On failure the list from BlogListTask is still shown, only without the top
				// entries, so a failed second request does not leave the view empty.
				adapter.clear();
				adapter.addList(bloglist);
				adapter.notifyDataSetChanged();
				lv_info.onRefreshComplete();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	/**
	 * Loads the favourites list. The page counter follows server pages of ten, not the number of
	 * entries left after filtering.
	 */
	class BlogFavListTask extends AsyncTask<String, Void, Result<List<Blog>>> {
		private int type; // 0刷新，1加载更多

		public BlogFavListTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			if (type == 0) {
				page = 0;
			} else if (type == 1) {
				page++;
			}
			return BlogService
					.getFavList(
							"2", page * 10, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				if (type == 0) { // 刷新
					bloglist.clear();
					bloglist = result.getReturnObj();
					adapter.clear();
					List<Blog> tmpList = new ArrayList<Blog>();
					// Anonymous entries (getanonymous() == 1) are removed, stepping i back after
					// each removal. Type 101 entries are then relabelled as 100, so no entry in
					// this list keeps type 101.
					for (int i = 0; i < bloglist.size(); i++) {
						if (bloglist.get(i).getanonymous() == 1) {
							bloglist.remove(i);
							i--;
						}
					}
					for (int i = 0; i < bloglist.size(); i++) {
						if (bloglist.get(i).getType() == 101) {
							bloglist.get(i).setType(100);
						}
					}
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
					lv_info.onRefreshComplete();
				} else if (type == 1) { // 加载更多
					bloglist.addAll(result.getReturnObj());
					adapter.clear();
					// The filter runs over the whole list after appending, so it also reaches the
					// new page's entries.
					for (int i = 0; i < bloglist.size(); i++) {
						if (bloglist.get(i).getanonymous() == 1) {
							bloglist.remove(i);
							i--;
						}
					}
					adapter.addList(bloglist);
					adapter.notifyDataSetChanged();
					lv_info.onRefreshComplete();
					
				}
				// The empty-list message appears only when filtering leaves nothing, and is hidden
				// otherwise.
				if(bloglist.size()<=0){
					showNoList();
				} else {
					tv_no_list.setVisibility(View.GONE);
				}
			} else {
				// Same undo as in BlogListTask; the loading dialog was already dismissed at the
				// start of this method.
				if (type == 1) {
					page--;
				}
				lv_info.onRefreshComplete();
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void showNoList(){
		tv_no_list.setVisibility(View.VISIBLE);
	}
}
