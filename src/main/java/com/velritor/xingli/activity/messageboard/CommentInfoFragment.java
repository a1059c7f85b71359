/*
 * Shows one blog and the users who liked it in a list, using data reloaded from MsgService.
 * GetBlogByIdTask replaces blog on success and then starts GetLikesByIdTask. That task turns the
 * liking users into Blog.Like entries, hands the blog to the adapter, attaches the adapter to the
 * list and publishes the blog in RecommendFragment.flashBlog. onRefresh repeats this chain behind
 * a loading dialog. Tapping the nickname area sends message 1 to MessageBoardContentActivity's
 * handler, so the fragment must be hosted by that activity.
 */
package com.velritor.xingli.activity.messageboard;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.MessageboardContentAdapter;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoFragment extends Fragment{

	private Blog blog;
	/**
	 * Read from the arguments. Bundle.getInt yields 0 when the key is absent, so only an explicit
	 * 2 triggers the refresh.
	 */
	private int type=-1;//为2时创建视图后立即刷新
	private View view;
	private  LoadingDialog loadingDialog;
	private PullToRefreshListView listview;
	private MessageboardContentAdapter adapter;
	private LinearLayout ll_nick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blog=(Blog)getArguments().getSerializable("blog");
		type=getArguments().getInt("type");
		// The adapter starts with the argument blog, but it is attached to the list only at the
		// end of GetLikesByIdTask. Until then, or if the blog fetch fails, the list stays empty.
		adapter=new MessageboardContentAdapter(getActivity(),blog);
		// This runs before onCreateView. With type 2, onCreateView also starts a second chain
		// through onRefresh, and that second chain is the one that shows the dialog.
		new GetBlogByIdTask().execute();//重新获取blog信息
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_comment_info,container, false);
		initView();
		if(type==2){
			onRefresh();
		}
		
		return view;
	}
	
	private void initView() {
		findViewById();
	}
	
	private void findViewById() {
		listview=(PullToRefreshListView) view.findViewById(R.id.comment_listview);
		listview.setSelector(new ColorDrawable(0));
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		
		ll_nick = (LinearLayout) view.findViewById(R.id.ll_nick);
		ll_nick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MessageBoardContentActivity) getActivity()).getHandler().sendEmptyMessage(1);
			}
		});
	}

	public void onRefresh() {
		// Each call replaces the field with a new dialog. The tasks dismiss whichever dialog is
		// current at the time.
		loadingDialog = LoadingDialog.createDialog(getActivity());
		loadingDialog.show();
		
		new GetBlogByIdTask().execute();
	}
	
	class GetBlogByIdTask extends AsyncTask<String, Void, Result<Blog>> {

		@Override
		protected Result<Blog> doInBackground(String... params) {
			return MsgService.getBlogById(blog.getid());
		}

		@Override
		protected void onPostExecute(Result<Blog> result) {
			super.onPostExecute(result);
			// The dialog closes as soon as the blog fetch returns, whether it succeeded or failed.
			// The likes task's own dismiss only matters if the dialog was shown again in between.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Blog b=result.getReturnObj();
				// The field is replaced, so the likes query, the adapter and flashBlog all use the
				// fresh copy. On failure the chain stops here.
				blog=b;
				new GetLikesByIdTask().execute();
				
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class GetLikesByIdTask extends AsyncTask<String, Void, Result<List<User>>> {

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return MsgService.getListLikes(blog.getid());
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null&&loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<User> uList=result.getReturnObj();
				List<Blog.Like> uLikes=new ArrayList<Blog.Like>();
				// Like is an inner class, so each entry needs an outer Blog instance, and a
				// throwaway Blog is made per user. Example: three users produce three Like entries
				// that replace the blog's likes.
				for(User u:uList){
					Blog blog=new Blog();
					Blog.Like like=blog.new Like();
					like.setUser(u);
					uLikes.add(like);
				}
				blog.setlikes(uLikes);
				adapter.setBlog(blog);
				listview.setAdapter(adapter);
				// Only a fully successful reload is published through this static field.
				RecommendFragment.flashBlog=blog;
			} else {
				// On failure the adapter is still attached, using the blog with whatever likes it
				// already had.
				adapter.setBlog(blog);
				listview.setAdapter(adapter);
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
}
