/*
 * Lists users for one of two types. Type 0 loads the current user's relation list and keeps only
 * entries whose getStar() is true. Type 1 loads the whole star list. Each onCreateView reuses the
 * view inflated the first time, detaches it from any old parent, sets up the list again and starts
 * the matching AsyncTask. That task fills the adapter in onPostExecute, on the main thread.
 * Tapping a row opens UserDetailsActivity with the User stored on that row.
 */
package com.velritor.xingli.activity.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.adapter.UserListShowAdapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment") public class StarFriendsFragment extends Fragment {
	private View view;

	private PullToRefreshListView lv_info;
	private UserListShowAdapter adapter;
	private LoadingDialog loadingDialog;
	private TextView tv_nolist;
	/**
	 * Type 0 clears and refills this list. Type 1 replaces the reference with the returned list.
	 */
	private List<User> userlist = new ArrayList<User>();
	private int type;// 0-我的小星;1-所有小星

	/** The system rebuilds a saved fragment through this constructor; the type comes back from its arguments. */
	public StarFriendsFragment() {
	}

	/**
	 * The type is passed through the constructor and kept in the arguments. The ValidFragment lint
	 * is suppressed above for this constructor.
	 */
	public StarFriendsFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in the field, so later calls, such as the pager rebuilding
		// the page, reuse it instead of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_friend_star, container, false);
		}

		// A view can have only one parent. Returning the cached view while it is still attached to
		// the old container would make the framework's addView throw.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		// Runs on every call, creating a new dialog and a new adapter before the reload fills
		// them.
		initView();
		// The saved argument wins over the field. A fragment built with the no-arg constructor and
		// no arguments keeps type 0.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		
		// Any type other than 0 or 1 starts no load, leaving the list empty.
		if (type == 0) {
			new RelationListTask().execute();// 加載好友数据
		}else if (type == 1) {
			new StarListTask().execute();// 加載数据
		}

		return view;
	}

	protected void initView() {
		loadingDialog = LoadingDialog.createDialog(getActivity());
		lv_info = (PullToRefreshListView) view.findViewById(R.id.lv_info);
		// A ColorDrawable of 0 is fully transparent, which hides the pressed-row highlight.
		lv_info.setSelector(new ColorDrawable(0));
		adapter = new UserListShowAdapter(getActivity(), 9);
		lv_info.setAdapter(adapter);
		lv_info.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
				// The User is read from the row view's tag under tag_first rather than by
				// position. If the tag is absent, the extra is null.
				intent.putExtra("user", (User) arg1.getTag(R.id.tag_first));

				intent.putExtra("backType", 2);
				intent.putExtra("from", 1);

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		tv_nolist = (TextView) view.findViewById(R.id.tv_nolist);
	}

	class RelationListTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getRelationList(LocalUserService.getUid(), "1", "2", "", "0", "10000");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			// The dialog is dismissed on both success and failure.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// This assumes the service never returns a null Result.
			if (result.isSuccess()) {
				List<User> users = result.getReturnObj();
				// Only users with getStar() true are kept, and each is marked isStar. userlist is
				// a field, so it is emptied before a reload fills it again.
				userlist.clear();
				for (User user : users) {
					if (user.getStar()) {
						user.isStar = true;
						userlist.add(user);
					}
				}

				// The adapter is set again after the list is added so the view rebinds to the new
				// data.
				adapter.addList(userlist);
				lv_info.setAdapter(adapter);
				
				// Only this type toggles the empty-list text; type 1 leaves both views as they
				// are.
				if(userlist.size() > 0){
					lv_info.setVisibility(View.VISIBLE);
					tv_nolist.setVisibility(View.GONE);
				}else {
					tv_nolist.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
				}
			} else {
				// Failures with a null or empty message show nothing.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(view.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 所有小星 **/
	class StarListTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getStarList();
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				// The loop below marks every user in the returned list itself.
				userlist = result.getReturnObj();
				for (User user : userlist) {
					user.isStar = true;
				}

				adapter.addList(userlist);
				lv_info.setAdapter(adapter);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(view.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
