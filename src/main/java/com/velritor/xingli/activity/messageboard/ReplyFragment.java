/*
 * Shows one pull-to-refresh list of Blog items, picked by the int "type" argument, which must be
 * one of the four RespondOfMeActivity constants. onCreate starts the first load. onCreateView
 * builds the adapter over the shared list. Each AsyncTask fetches through MsgService, dismisses
 * the shared loading dialog, and then replaces or appends to the list and refreshes the adapter.
 * Pull-down reloads from offset 0, and pull-up uses the current list size as the next offset. The
 * list, adapter, dialog and empty-hint view are shared by all tasks and both refresh callbacks.
 */
package com.velritor.xingli.activity.messageboard;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.adapter.RespondMessageboardAdapter;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class ReplyFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;

	/**
	 * All load tasks and the adapter share this list. A first page replaces it, and later pages
	 * are appended to it in place.
	 */
	private List<Blog> list;
	/**
	 * start is the offset of the next request and num is the page size. With 10 items shown, a
	 * pull-up asks for 10 items starting at 10.
	 */
	int start = 0, num = 10;
	private PullToRefreshListView listview;
	public TextView tv_no_list;
	public User user;
	public RespondMessageboardAdapter adapter;
	LoadingDialog loadingDialog;
	/**
	 * Picks both the load task and the pull mode. It is copied from the arguments in onCreate.
	 */
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be set before creation, as RespondOfMeActivity.changeFragment does. A
		// missing key reads as 0, which is TYPE_I_REPLY.
		type = getArguments().getInt("type");
		start = 0;
		// The first load starts here, before onCreateView has made the list view or the adapter.
		getListByCommentedTask(start);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_i_reply, container, false);
		initView();
		return view;
	}

	private void initView() {
		findViewById();
		setupLV();
	}

	private void setupLV() {
		// Keeps a list that is already loaded, so a recreated view shows the items again instead
		// of an empty list.
		if (list == null)
			list = new ArrayList<Blog>();
		adapter = new RespondMessageboardAdapter(getActivity());
		adapter.setBlogList(list);
		listview.setAdapter(adapter);
	}

	private void findViewById() {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// A transparent selector, so rows show no press highlight.
		listview.setSelector(new ColorDrawable(0));
		listview.setOnRefreshListener(this);
		// DISABLED is the default. Only TYPE_REPLY_I, whose task loads everything in one unpaged
		// call, keeps it, and so does any unknown type.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		if (type == RespondOfMeActivity.TYPE_I_REPLY) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		} else if (type == RespondOfMeActivity.TYPE_REPLY_I) {
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		else if (type == RespondOfMeActivity.TYPE_AT_I) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		}

		else if (type == RespondOfMeActivity.TYPE_GOOD_I) {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		}

		// Tasks make this hint visible when a successful load leaves the adapter with no rows.
		tv_no_list = (TextView) view.findViewById(R.id.tv_no_list);
	}

	// Loads the list for the current type and shows the loading dialog
	private void getListByCommentedTask(int start) {
		// The start parameter shadows the field, and callers pass the field's current value.
		if (type == RespondOfMeActivity.TYPE_I_REPLY) {
			// The offset and page size go in as strings. The task parses the offset back to decide
			// whether to replace or append.
			new ListByCommentedTask().execute(start + "", num + "");
		} else if (type == RespondOfMeActivity.TYPE_REPLY_I) {
			new getAletLisTask().execute();
		}

		else if (type == RespondOfMeActivity.TYPE_AT_I) {
			new getAtMeLisTask().execute(start + "", num + "");
		}

		else if (type == RespondOfMeActivity.TYPE_GOOD_I) {
			new getGoodMeLisTask().execute(start + "", num + "");
		}
		// Each call makes a new dialog and stores it in the shared field. Whichever task finishes
		// dismisses the dialog that the field holds at that moment.
		loadingDialog = LoadingDialog.createDialog(getActivity());
		loadingDialog.show();

	}

	/**
	 * Loads one page for TYPE_I_REPLY through MsgService.getListByComment.
	 */
	class ListByCommentedTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {
		private int tStart;

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			// Records the offset for onPostExecute. An offset that is not a number throws
			// NumberFormatException here.
			tStart = Integer.parseInt(params[0]);// start
			return MsgService.getListByComment("2", params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> tList = result.getReturnObj();
				// A null or empty page leaves the list untouched, so a pull-up past the end keeps
				// the shown items.
				if (tList != null && tList.size() > 0) {
					// Offset 0 (the first load or a pull-down) replaces the whole list. For
					// example, offset 10 appends the returned rows after the existing 10.
					if (tStart == 0)
						list = result.getReturnObj();
					else {
						for (int i = 0; i < tList.size(); i++) {
							list.add(tList.get(i));
						}
					}
					adapter.setBlogList(list);
					adapter.notifyDataSetChanged();
				}
				if (adapter.getCount() <= 0)
					tv_no_list.setVisibility(View.VISIBLE);
			} else {
				// On failure, the server message is toasted only if it is non-empty.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Ends the refresh indicator on both outcomes so the pull gesture can be used again.
			listview.onRefreshComplete();
		}
	}

	/**
	 * Loads the whole TYPE_REPLY_I list in one call with no offset, and always replaces the list.
	 */
	class getAletLisTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {
		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			return MsgService.getAlertList("2", "0");
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				list = result.getReturnObj();
				adapter.setBlogList(list);
				adapter.notifyDataSetChanged();
				// After a successful load, the alert is cleared with the same first two arguments
				// used for fetching.
				new blogAlertClearTask().execute("2", "0");
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			listview.onRefreshComplete();
		}
	}

	// 有人@我
	class getAtMeLisTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {
		/**
		 * Same role as in ListByCommentedTask: offset 0 replaces the list, and any other offset
		 * appends.
		 */
		int tStart;

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			tStart = Integer.parseInt(params[0]);
			// Uses the paged getAlertList overload. It differs from getGoodMeLisTask only in its
			// second argument.
			return MsgService.getAlertList("2", "1", params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> tList = result.getReturnObj();
				if (tList != null && tList.size() > 0) {
					if (tStart == 0)
						list = result.getReturnObj();
					else {
						for (int i = 0; i < tList.size(); i++) {
							list.add(tList.get(i));
						}
					}
					adapter.setBlogList(list);
					adapter.notifyDataSetChanged();
				}
				if (adapter.getCount() <= 0)
					tv_no_list.setVisibility(View.VISIBLE);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			listview.onRefreshComplete();
		}
	}

	/**
	 * Pages TYPE_GOOD_I items with the same replace-or-append rules as getAtMeLisTask.
	 */
	class getGoodMeLisTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {
		int tStart;

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			tStart = Integer.parseInt(params[0]);
			return MsgService.getAlertList("2", "2", params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				List<Blog> tList = result.getReturnObj();
				if (tList != null && tList.size() > 0) {
					if (tStart == 0)
						list = result.getReturnObj();
					else {
						for (int i = 0; i < tList.size(); i++) {
							list.add(tList.get(i));
						}
					}
					adapter.setBlogList(list);
					adapter.notifyDataSetChanged();
				}
				if (adapter.getCount() <= 0)
					tv_no_list.setVisibility(View.VISIBLE);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			listview.onRefreshComplete();
		}
	}

	/**
	 * Sends the clear request. On success it empties the static count_list2 shared with
	 * HomeIndicatorActivity, and on failure it toasts the server message.
	 */
	class blogAlertClearTask extends
			AsyncTask<String, Void, Result<Void>> {
		String type;

		@Override
		protected Result<Void> doInBackground(
				String... params) {

			type = params[1];
			return MsgService.blogAlertClear(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				HomeIndicatorActivity.count_list2.clear();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from offset 0, so the result replaces the list.
		start = 0;
		getListByCommentedTask(start);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next offset is the number of loaded items: with 20 items, it requests items from 20
		// onward.
		start = list.size();
		getListByCommentedTask(start);
	}
}
