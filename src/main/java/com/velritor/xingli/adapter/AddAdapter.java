package com.velritor.xingli.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the area picker (provinces, then cities): one line with the area title. Each row
 * carries its Area under R.id.tag_first, which MeAreaActivity reads on a click.
 */
public class AddAdapter extends BaseAdapter {

	private Context context;
	private List<Area> list = new ArrayList<Area>();

	public AddAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		list.clear();
	}

	/** Appends a copy of the items; null adds nothing. */
	public void addList(List<Area> areas) {
		if (areas != null) {
			list.addAll(areas);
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
		TextView tv_title;
		if (convertView instanceof TextView) {
			tv_title = (TextView) convertView;
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (15 * density + 0.5f);
			tv_title = new TextView(context);
			tv_title.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density + 0.5f)));
			tv_title.setGravity(Gravity.CENTER_VERTICAL);
			tv_title.setPadding(pad, 0, pad, 0);
			tv_title.setTextSize(16);
			tv_title.setTextColor(0xff333333);
			tv_title.setBackgroundColor(0xffffffff);
		}
		Area area = list.get(position);
		tv_title.setText(area.getTitle() == null ? "" : area.getTitle());
		tv_title.setTag(R.id.tag_first, area);
		return tv_title;
	}
}
