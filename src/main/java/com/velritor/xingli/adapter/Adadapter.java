package com.velritor.xingli.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager of the home page: one page per "sudden" Daily item (cat 4), showing its logo,
 * title and content. A page with a link opens it in WebViewActivity.
 */
public class Adadapter extends PagerAdapter {

	private Context context;
	private List<Daily> list = new ArrayList<Daily>();

	public Adadapter(Context context) {
		this.context = context;
	}

	public void clear() {
		list.clear();
	}

	/** Copies the items, so the caller's list can change afterwards. */
	public void addList(List<Daily> items) {
		if (items != null) {
			list.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Daily daily = list.get(position);
		int pad = dp(10);

		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.HORIZONTAL);
		page.setGravity(Gravity.CENTER_VERTICAL);
		page.setPadding(pad, pad, pad, pad);
		page.setBackgroundColor(0xffffffff);

		// logo on the left, only when the item has one
		if (!TextUtils.isEmpty(daily.logo)) {
			ImageView iv_logo = new ImageView(context);
			iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(56), dp(56));
			lp.rightMargin = pad;
			page.addView(iv_logo, lp);
			ImageManager.getInstance().get(daily.logo, iv_logo, null);
		}

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		page.addView(texts, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		TextView tv_title = new TextView(context);
		tv_title.setTextSize(16);
		tv_title.setTextColor(0xff333333);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_title.setSingleLine(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setText(daily.gettitle() == null ? "" : daily.gettitle());
		texts.addView(tv_title);

		TextView tv_content = new TextView(context);
		tv_content.setTextSize(13);
		tv_content.setTextColor(0xff888888);
		tv_content.setMaxLines(2);
		tv_content.setEllipsize(TextUtils.TruncateAt.END);
		tv_content.setText(daily.getcontent() == null ? "" : daily.getcontent());
		texts.addView(tv_content);

		final String url = linkOf(daily);
		if (url != null) {
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", daily.gettitle());
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			});
		}

		container.addView(page, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Android_link first (as the ad rows use), then the plain link tip; null when neither. */
	private static String linkOf(Daily daily) {
		if (!TextUtils.isEmpty(daily.Android_link)) {
			return daily.Android_link;
		}
		if (!TextUtils.isEmpty(daily.link)) {
			return daily.link;
		}
		return null;
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
