/*
 * Turns a list of Circle objects into list rows showing each circle's name, description, strongest
 * energy as a labelled badge, and an image. The list starts empty. setCircleList swaps in the
 * caller's list, and addList, addData and clear then change that same list object. getView
 * inflates a new row on every call and tags it with its Circle.
 */
package com.velritor.xingli.activity.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.model.Circle;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {

	Context context;
	List<Circle> circlelist;
	/**
	 * consName and consId share one index, taken from sortConsByArrayId. That index must be below
	 * 12 and below the length of index_cons_name.
	 */
	String[] consName;
	Msg currentMsg;
	int consId[] = { R.drawable.cons_weight, R.drawable.cons_weight1,
			R.drawable.cons_weight2, R.drawable.cons_weight3,
			R.drawable.cons_weight4, R.drawable.cons_weight5,
			R.drawable.cons_weight6, R.drawable.cons_weight7,
			R.drawable.cons_weight8, R.drawable.cons_weight9,
			R.drawable.cons_weight10, R.drawable.cons_weight11 };

	public CircleListAdapter(Context context) {
		this.context = context;
		this.circlelist = new ArrayList<Circle>();
		this.consName = context.getResources().getStringArray(
				R.array.index_cons_name);
	}

	/**
	 * Stores the caller's list itself, so later adds and clears change it. Passing null makes
	 * getCount throw.
	 */
	public void setCircleList(List<Circle> list) {
		this.circlelist = list;
	}

	/**
	 * The list is raw, so an element that is not a Circle fails only later, in getItem. addData
	 * casts at once instead.
	 */
	public void addList(List list) {
		this.circlelist.addAll(list);
	}

	public void addData(Object data) {
		this.circlelist.add((Circle) data);
	}

	public void clear() {
		this.circlelist.clear();
	}

	@Override
	public int getCount() {

		return this.circlelist.size();
	}

	@Override
	public Circle getItem(int position) {
		return this.circlelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row and holder are built for each call. With a null
		// parent, the row root's layout_ attributes are not applied.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.circle_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_cons = (ImageView) convertView.findViewById(R.id.iv_cons);
		holder.tv_circle_name = (TextView) convertView
				.findViewById(R.id.tv_circle_name);
		holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
		holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
		convertView.setTag(holder);
		Circle circle = getItem(position);

		if (holder.tv_circle_name != null) {
			holder.tv_circle_name.setText(circle.getName());
		}

		if (holder.tv_desc != null) {
			holder.tv_desc.setText(circle.getDesc());
		}

		// The badge is set only when the top weight is above 0. If every weight is 0, tv_weight
		// keeps the text and background from the layout.
		int first = LogicCorres.sortConsByArrayId(circle.getWeights());
		if (circle.getWeights()[first] > 0) {

			holder.tv_weight.setText("当前能量:" + consName[first]);
			holder.tv_weight.setBackgroundResource(consId[first]);
		}

		if (circle.getThumb() != null) {
			ImageManager.getInstance()
					.get("https://api.starapp.example" + circle.getPhoto(),
							holder.iv_cons, R.drawable.default_blog);
		}

		// The Circle sits under tag_first, beside the holder stored as the plain tag.
		convertView.setTag(R.id.tag_first, circle);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_cons;
		TextView tv_circle_name;
		TextView tv_desc;
		TextView tv_weight;
	}

}
