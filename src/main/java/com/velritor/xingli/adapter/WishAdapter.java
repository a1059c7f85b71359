package com.velritor.xingli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritor.xingli.model.Wish;

import java.util.ArrayList;
import java.util.List;

/**
 * Past wishes of RecordWishActivity: each row shows the wish time above the wish text.
 */
public class WishAdapter extends BaseAdapter {

	private Context context;
	private List<Wish> list = new ArrayList<Wish>();

	public WishAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		list.clear();
	}

	/** Appends a copy: the activity clears and refills its own list before calling this again. */
	public void addList(List<Wish> wishes) {
		if (wishes != null) {
			list.addAll(wishes);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = buildRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wish wish = list.get(position);
		holder.tv_time.setText(wish.time == null ? "" : wish.time);
		holder.tv_text.setText(wish.text == null ? "" : wish.text);
		return convertView;
	}

	private View buildRow(ViewHolder holder) {
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density + 0.5f);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setBackgroundColor(0xffffffff);
		row.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.tv_time = new TextView(context);
		holder.tv_time.setTextSize(12);
		holder.tv_time.setTextColor(0xff999999);
		row.addView(holder.tv_time);

		holder.tv_text = new TextView(context);
		holder.tv_text.setTextSize(15);
		holder.tv_text.setTextColor(0xff333333);
		holder.tv_text.setPadding(0, (int) (4 * density + 0.5f), 0, 0);
		row.addView(holder.tv_text);
		return row;
	}

	static class ViewHolder {
		TextView tv_time;
		TextView tv_text;
	}
}
