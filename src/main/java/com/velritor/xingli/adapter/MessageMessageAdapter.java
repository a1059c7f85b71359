/*
 * Feeds a list whose row 0 is a header and whose later rows show the messages in showList_bottom,
 * shifted down by one position. The header wires four click listeners supplied by the caller to
 * its sections. It also shows a badge counting the entries of a separate list, showList_all, whose
 * category is "0". Each recycled row view is switched between header and message layout on every
 * bind, and tagged so that code holding the view can tell which kind it is.
 */
package com.velritor.xingli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class MessageMessageAdapter extends BaseAdapter {

	Context context;
	/**
	 * Read only to compute the header badge count; these entries are never shown as rows.
	 */
	List<Msg> showList_all;
	View.OnClickListener listener;
	View.OnClickListener listener3;
	View.OnClickListener listener4;
	View.OnClickListener listener5;
	int item01;
	int item03;
	int item04;
	int item05;
	/**
	 * The messages actually shown as rows; starts empty and grows through addList and addData.
	 */
	List<Msg> showList_bottom;
	
	public MessageMessageAdapter(Context context, View.OnClickListener listener,View.OnClickListener listener3,View.OnClickListener listener4,View.OnClickListener listener5) {
		this.context = context;
		this.listener = listener;
		this.listener3 = listener3;
		this.listener4 = listener4;
		this.listener5 = listener5;
		this.showList_bottom = new ArrayList<Msg>(0);
	}

	public void setListAll(List<Msg> value) {
		showList_all=value;
	}
	
	public void addList(List<Msg> list) {
		showList_bottom.addAll(list);
	}
	
	public void addData(Msg msg){
		showList_bottom.add(msg);
	}
	
	public void clear() {
		showList_bottom.clear();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty list still gives a count of 1.
		return showList_bottom.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions of 1 and up, since position 0 is the header; position 1 maps to
		// index 0.
		return showList_bottom.get(position-1);
		
	}

	@Override
	public long getItemId(int position) {
		// Uses the same shift as getItem, so the header gets id -1.
		return position-1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The child views are looked up once per inflated view and kept in the ViewHolder tag for
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message_message, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
			viewHolder.rl_head = (LinearLayout) convertView.findViewById(R.id.rl_head);
			viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			viewHolder.ll_head_list01 = (LinearLayout) convertView.findViewById(R.id.ll_head_list01);
			viewHolder.ll_head_list03 = (LinearLayout) convertView.findViewById(R.id.ll_head_list03);
			viewHolder.ll_head_list04 = (LinearLayout) convertView.findViewById(R.id.ll_head_list04);
			viewHolder.ll_head_list05 = (LinearLayout) convertView.findViewById(R.id.ll_head_list05);
			viewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_cons = (TextView) convertView.findViewById(R.id.tv_cons);
			
			viewHolder.tv_item01 = (TextView) convertView.findViewById(R.id.tv_item01);
			viewHolder.tv_item03 = (TextView) convertView.findViewById(R.id.tv_item03);
			viewHolder.tv_item04 = (TextView) convertView.findViewById(R.id.tv_item04);
			viewHolder.tv_item05 = (TextView) convertView.findViewById(R.id.tv_item05);
			
			viewHolder.ll_item01 = (LinearLayout) convertView.findViewById(R.id.ll_item01);
			viewHolder.ll_item03 = (LinearLayout) convertView.findViewById(R.id.ll_item03);
			viewHolder.ll_item04 = (LinearLayout) convertView.findViewById(R.id.ll_item04);
			viewHolder.ll_item05 = (LinearLayout) convertView.findViewById(R.id.ll_item05);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set both layouts' visibility, because a recycled view may last have shown
		// the other kind of row.
		if (position == 0) {
			viewHolder.rl_head.setVisibility(View.VISIBLE);
			viewHolder.rl_item.setVisibility(View.GONE);
			viewHolder.ll_head_list01.setOnClickListener(listener);
			viewHolder.ll_head_list03.setOnClickListener(listener3);
			viewHolder.ll_head_list04.setOnClickListener(listener4);
			viewHolder.ll_head_list05.setOnClickListener(listener5);
			
			// 每次绘制头部时重新统计
			item01 = 0;
			if(showList_all!=null){
				for(int i=0;i<showList_all.size();i++){
					if(showList_all.get(i).getcat().equals("0")){
						item01++;
					}
				}
			}
			
			viewHolder.tv_item01.setText(item01+"");
			// The badge is hidden when the count is zero and shown otherwise.
			if(item01<=0){
				viewHolder.ll_item01.setVisibility(View.INVISIBLE);
				} else {
				viewHolder.ll_item01.setVisibility(View.VISIBLE);
				}
			
			// The other three badges are always hidden, whatever the data.
			viewHolder.ll_item03.setVisibility(View.GONE);
			viewHolder.ll_item04.setVisibility(View.GONE);
			viewHolder.ll_item05.setVisibility(View.GONE);
			
			
			// tag_first marks the row kind, and message rows also carry their Msg under tag_second
			// for whoever handles the view.
			convertView.setTag(R.id.tag_first, "head");
		} else {
			viewHolder.rl_head.setVisibility(View.GONE);
			viewHolder.rl_item.setVisibility(View.VISIBLE);

			
			final Msg msg = (Msg) getItem(position);
			// The portrait address is a fixed prefix followed by the sender's photo path, with
			// default_icon passed as the fallback image.
			ImageManager.getInstance().get("https://api.photos.example" + msg.getsender().getPhoto(),viewHolder.iv_portrait,Integer.valueOf(R.drawable.default_icon));
			viewHolder.tv_title.setText(msg.getsender().getAcc() + "算了你俩的心动指数，快去看看多少分吧");
			viewHolder.tv_cons.setText( msg.getuptime());
			convertView.setTag(R.id.tag_first, "content");
			convertView.setTag(R.id.tag_second, msg);
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		ImageView iv_bg;
		LinearLayout rl_head;
		RelativeLayout rl_item;
		
		LinearLayout ll_head_list01;
		LinearLayout ll_head_list03;
		LinearLayout ll_head_list04;
		LinearLayout ll_head_list05;
		
		LinearLayout ll_item01;
		LinearLayout ll_item02;
		LinearLayout ll_item03;
		LinearLayout ll_item04;
		LinearLayout ll_item05;
		
		TextView tv_item01;
		TextView tv_item03;
		TextView tv_item04;
		TextView tv_item05;
		
		ImageView iv_portrait;
		TextView tv_title;
		TextView tv_cons;
	}
}
