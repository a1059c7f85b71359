/*
 * Shows the list of circles fetched from BlogService and opens one when it is tapped. Each
 * onCreateView reuses or inflates the layout, shows a loading dialog, builds the list and adapter
 * in initView and starts CircleTask. A pull from the top starts another CircleTask. On success the
 * task replaces the adapter's rows, and on failure it shows the server message. Tapping a row
 * starts ConsCircleActivity with that row's Circle and its anonymous flag.
 */
package com.velritor.xingli.activity.circle;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.messageboard.RecommendFragment;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Circle;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class CircleListFragment extends Fragment {

	private PullToRefreshListView list;
	private List<Circle> circlelist;
	private CircleListAdapter adapter;
	private User user;
	private View view;
	private LoadingDialog loadingDialog;
	private RecommendFragment recommendFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a recreated fragment view reuses it instead of
		// inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.cons_circle, container, false);
		}
		// A reused view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		user = LocalUserService.getUserInfo();
		loadingDialog = LoadingDialog.createDialog(getActivity());
		loadingDialog.show();
		initView();
		// Every onCreateView shows the dialog again and starts a fresh fetch.
		new CircleTask().execute();
		return view;
	}

	private void initView() {
		recommendFragment = new RecommendFragment();
		circlelist = new ArrayList<Circle>();
		list = (PullToRefreshListView) view.findViewById(R.id.lv_circle);
		adapter = new CircleListAdapter(getActivity());

		adapter.setCircleList(circlelist);
		list.setAdapter(adapter);
		// A ColorDrawable with color 0 is fully transparent, so pressed rows get no highlight.
		list.setSelector(new ColorDrawable(0));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Circle comes from the row view's tag, not from position; a row without that
				// tag gives null and getAnonymous throws.
				Circle circle = (Circle) view.getTag(R.id.tag_first);
				Intent intent = new Intent(getActivity(),
						ConsCircleActivity.class);
				intent.putExtra("circle", circle);
				intent.putExtra("anonymous", circle.getAnonymous());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉 刷新操作
				if (refreshView.getCurrentMode().equals(
						PullToRefreshBase.Mode.PULL_FROM_START)) {
					new CircleTask().execute();
				}
				
			}
		});
	}

	/**
	 * list is assigned in initView, so this works only after onCreateView has run.
	 */
	public void moveToTop() {
		list.setSelection(0);
	}

	class CircleTask extends AsyncTask<String, Void, Result<List<Circle>>> {

		@Override
		protected Result<List<Circle>> doInBackground(String... params) {

			return BlogService.getCircle();
		}

		@Override
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<Circle>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// On failure the list keeps its old rows; a pull refresh ends either way.
			list.onRefreshComplete();
			if (result.isSuccess()) {

				// The field is replaced by the returned list, and the adapter is refilled from it
				// through clear then addList.
				circlelist = result.getReturnObj();
				adapter.clear();
				adapter.addList(circlelist);
				adapter.notifyDataSetChanged();

			} else if (result.getMsg() != null && result.getMsg().length() > 0) {

				Toast.makeText(getActivity(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
