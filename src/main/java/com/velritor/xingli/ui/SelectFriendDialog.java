/*
 * Shows a horizontal Gallery of users built by ImageAdapter from the supplied list. Below it is a
 * name label whose text and colour follow the selected item. Each selection tells the adapter the
 * new position and asks it to redraw, so its highlight moves with the gallery. The gallery starts
 * at position 0.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.ImageAdapter;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.SystemOrder;

import java.util.List;

public class SelectFriendDialog extends Dialog {
	ImageAdapter adapter;
	ImageSwitcher is;
	Gallery gallery;
	
	private PriorityListener listener;
	Dialog imageChooseDialog;
	ImageView btn_img;
	int imagePosition;
	Context context;
	TextView tv_name;
	List<User> list;

	/**
	 * The list is shared with the adapter and indexed by gallery position, so adapter positions
	 * must line up with list indices.
	 */
	public SelectFriendDialog(Context context, int theme,
			PriorityListener listener, List<User> list) {
		super(context, theme);
		setContentView(R.layout.imageswitch);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.context = context;
		setCanceledOnTouchOutside(true);
		this.listener = listener;
		this.list = list;
		findView();
		
	}

	private void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		gallery = (Gallery) findViewById(R.id.img_gallery);
		adapter = new ImageAdapter(context,list);
		gallery.setAdapter(adapter);
		gallery.setSelection(0);
		is = (ImageSwitcher) findViewById(R.id.image_switcher);
		
		// Runs on each selection change, including the first selection made by setSelection(0).
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// notifyDataSetChanged makes the gallery rebind its items, so views built before
				// the position change redraw with the new highlight.
				adapter.setCurrentPosition(position);
				adapter.notifyDataSetChanged();
				tv_name.setText(list.get(position).getName());
				// A gender of "1" gets one fixed colour for the name and any other value gets the
				// other. getGender must not be null, since equals is called on it.
				if(list.get(position).getGender().equals("1"))
					tv_name.setTextColor(0xff2ba8f7);
				else
					tv_name.setTextColor(0xffff51a3);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}

	private void ShowSelect(AdapterView<?> adapterView, View view,
			int position) {
	}

	/**
	 * Makes each view for a ViewSwitcher: a 100dp-square ImageView sized through
	 * SystemOrder.dip2px, with FrameLayout params.
	 */
	class MyViewFactory implements ViewSwitcher.ViewFactory {
		private Context context;

		public MyViewFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			ImageView iv = new ImageView(context);
			int m = SystemOrder.dip2px(context, 100);
			iv.setLayoutParams(new FrameLayout.LayoutParams(m,m));
			return iv;
		}

	}

	
	public interface PriorityListener {
		public void refreshPriorityUI(String selectColor);
	}

}
