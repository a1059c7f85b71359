/*
 * Builds a four-tab bottom bar by inflating bottom_space_bar into this LinearLayout and tagging
 * each tab row with its index 0–3. A tap first resets all four icons to their normal drawables. If
 * an OnItemChangedListener is set, it then shows the tapped tab's selected drawable, reports the
 * index with the tapped view's x and y, and records the index in lastButton. Without a listener, a
 * tap leaves every icon normal. Separate methods toggle three red dot views, looking each one up
 * again on every call.
 */
package com.velritor.xingli.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velritor.xingli.R;

/**
 * 首页底部tabbar
 * 
 *
 */
public class IndicatorBottomBar extends LinearLayout implements
		View.OnClickListener {
	final static int TAG_0 = 0;
	OnItemChangedListener onItemChangedListener;
	/**
	 * Allocated with five slots in init, but only indices 0–3 are filled and used.
	 */
	RelativeLayout[] bgLayouts;
	ImageView[] imgViews;
	Context mContext;
	final int max_size = 4;

	ImageView iv_dot_redm, iv_dot_redf, iv_dot_redme;

	/**
	 * Indexed by tab position 0–3. This array must keep the same order as bitmap_select and the
	 * ly_btn_1 to ly_btn_4 rows.
	 */
	int[] bitmap_normal = new int[] { R.drawable.ind_bottom_home,
			R.drawable.ind_bottom_heart, R.drawable.ind_bottom_find,
			R.drawable.ind_bottom_search };

	int[] bitmap_select = new int[] { R.drawable.ind_bottom_home_sel,
			R.drawable.ind_bottom_heart_sel, R.drawable.ind_bottom_find_sel,
			R.drawable.ind_bottom_search_sel };

	/**
	 * -1 means no tab has been selected yet; setSelectedState ignores -1.
	 */
	int lastButton = -1;

	public IndicatorBottomBar(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public void set5BtnsImgAndTitleResIds(int[] res_bitmap_normals,
			int[] res_bitmap_selects) {
	}

	public IndicatorBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		iv_dot_redm = (ImageView) findViewById(R.id.iv_dot_red_m);
		iv_dot_redf = (ImageView) findViewById(R.id.iv_dot_red_f);
		iv_dot_redme = (ImageView) findViewById(R.id.iv_dot_red_me);
		bgLayouts = new RelativeLayout[5];
		imgViews = new ImageView[5];
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.bottom_space_bar, null);

		// Weight 1 lets the inflated bar take the free space along this layout's orientation.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		view.setLayoutParams(params);
		this.addView(view);

		bgLayouts[0] = (RelativeLayout) view.findViewById(R.id.ly_btn_1);
		bgLayouts[1] = (RelativeLayout) view.findViewById(R.id.ly_btn_2);
		bgLayouts[2] = (RelativeLayout) view.findViewById(R.id.ly_btn_3);
		bgLayouts[3] = (RelativeLayout) view.findViewById(R.id.ly_btn_4);

		imgViews[0] = (ImageView) view.findViewById(R.id.iv_btn_1);
		imgViews[1] = (ImageView) view.findViewById(R.id.iv_btn_2);
		imgViews[2] = (ImageView) view.findViewById(R.id.iv_btn_3);
		imgViews[3] = (ImageView) view.findViewById(R.id.iv_btn_4);
		for (int i = 0; i < 4; i++) {
			bgLayouts[i].setOnClickListener(this);
			// TAG_0 is 0, so tab i gets tag i; onClick reads it back as an Integer.
			bgLayouts[i].setTag(i + TAG_0);
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Only tags 0–3 are handled; any other tag value is ignored.
		if (index >= TAG_0 && index < 4) {
			// setNormalState resets all four icons no matter what its argument is, so the first
			// tap works even while lastButton is -1.
			setNormalState(lastButton);
			setSelectedState(index, v.getX(), v.getY());
		}
	}

	/**
	 * Example: a tap on the third tab passes index 2, which shows ind_bottom_find_sel and reports
	 * 2. Callers outside onClick must pass 0–3 or -1.
	 */
	public void setSelectedState(int index, double x, double y) {
		if (index != -1 && onItemChangedListener != null) {
			imgViews[index].setBackgroundDrawable(getResources().getDrawable(
					bitmap_select[index]));
			onItemChangedListener.onItemChanged(index, x, y);
			lastButton = index;
		}
	}

	public void setNormalState(int index) {
		// This allows any index up to bgLayouts.length (5) and rejects only values above 5. The
		// index is not used otherwise.
		if (index > bgLayouts.length) {
			throw new RuntimeException(
					"the value of default bar item can not bigger than string array's length");
		}
		imgViews[0].setBackgroundDrawable(getResources().getDrawable(
				bitmap_normal[0]));
		imgViews[1].setBackgroundDrawable(getResources().getDrawable(
				bitmap_normal[1]));
		imgViews[2].setBackgroundDrawable(getResources().getDrawable(
				bitmap_normal[2]));
		imgViews[3].setBackgroundDrawable(getResources().getDrawable(
				bitmap_normal[3]));
	}

	public void setOnItemChangedListener(
			OnItemChangedListener onItemChangedListener) {
		this.onItemChangedListener = onItemChangedListener;
	}

	public interface OnItemChangedListener {
		public void onItemChanged(int position, double x, double y);
	}

	/**
	 * Looks the dot up in this view's tree on every call; the call throws if iv_dot_red_m is
	 * absent.
	 */
	public void showDotM() {
		iv_dot_redm = (ImageView) findViewById(R.id.iv_dot_red_m);
		iv_dot_redm.setVisibility(View.VISIBLE);
	}

	public void hideDotM() {
		iv_dot_redm = (ImageView) findViewById(R.id.iv_dot_red_m);
		iv_dot_redm.setVisibility(View.GONE);
	}

	public void showDotF() {
		iv_dot_redf = (ImageView) findViewById(R.id.iv_dot_red_f);
		iv_dot_redf.setVisibility(View.VISIBLE);
	}

	public void hideDotF() {
		iv_dot_redf = (ImageView) findViewById(R.id.iv_dot_red_f);
		iv_dot_redf.setVisibility(View.GONE);
	}

	public void showDotMe() {
		iv_dot_redme = (ImageView) findViewById(R.id.iv_dot_red_me);
		iv_dot_redme.setVisibility(View.VISIBLE);
	}

	public void hideDotMe() {
		iv_dot_redme = (ImageView) findViewById(R.id.iv_dot_red_me);
		iv_dot_redme.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the selected drawable only. Other icons, the listener and lastButton are untouched,
	 * and the next tap resets all four. The index must be 0–3.
	 */
	public void setButtonDown(int index){
		imgViews[index].setBackgroundDrawable(getResources().getDrawable(
        		bitmap_select[index]));
		
	}

}
