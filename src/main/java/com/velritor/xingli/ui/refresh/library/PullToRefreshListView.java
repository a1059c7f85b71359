package com.velritor.xingli.ui.refresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list is built from this layout's XML attributes
 * (divider, cache colour hint and so on); the list methods callers use are forwarded to it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = attrs == null ? new ListView(context) : new ListView(context, attrs);
		// The attrs also carry this layout's id, visibility, padding and background: the list
		// must not repeat them.
		lv.setId(android.R.id.list);
		lv.setVisibility(View.VISIBLE);
		lv.setBackground(null);
		setPadding(0, 0, 0, 0);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getAdapter() == null || lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getAdapter() == null || lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	// ---- forwarded to the list ----

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setSelector(Drawable selector) {
		getRefreshableView().setSelector(selector);
	}
}
