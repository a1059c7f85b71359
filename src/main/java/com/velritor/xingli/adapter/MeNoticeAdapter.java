package com.velritor.xingli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notice screen (消息提醒): the official accounts, each with avatar, name and
 * signature. Each row carries its User under R.id.tag_first; MeNoticeActivity reads it on a click.
 */
public class MeNoticeAdapter extends BaseAdapter {

	private static final String PHOTO_HOST = "https://api.starapp.example";

	private Context context;
	private List<User> list = new ArrayList<User>();

	public MeNoticeAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		list.clear();
	}

	/** Appends a copy of the users; null adds nothing. */
	public void addList(List<User> users) {
		if (users != null) {
			list.addAll(users);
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

		User user = list.get(position);
		if (!TextUtils.isEmpty(user.getPhoto())) {
			ImageManager.getInstance().get(PHOTO_HOST + user.getPhoto(), holder.iv_portrait,
					R.drawable.default_icon);
		} else {
			holder.iv_portrait.setTag(null);
			holder.iv_portrait.setImageResource(R.drawable.default_icon);
		}
		String name = !TextUtils.isEmpty(user.getName()) ? user.getName() : user.getAcc();
		holder.tv_name.setText(name == null ? "" : name);
		holder.tv_official.setVisibility(user.isOfficial ? View.VISIBLE : View.GONE);
		holder.tv_signature.setText(TextUtils.isEmpty(user.getSignature()) ? "" : user.getSignature());

		convertView.setTag(R.id.tag_first, user);
		return convertView;
	}

	private View buildRow(ViewHolder holder) {
		int pad = dp(12);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setBackgroundColor(0xffffffff);
		row.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.iv_portrait = new ImageView(context);
		holder.iv_portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(dp(48), dp(48));
		ivp.rightMargin = pad;
		row.addView(holder.iv_portrait, ivp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		row.addView(texts, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setGravity(Gravity.CENTER_VERTICAL);
		texts.addView(line);

		holder.tv_name = new TextView(context);
		holder.tv_name.setTextSize(16);
		holder.tv_name.setTextColor(0xff333333);
		holder.tv_name.setSingleLine(true);
		line.addView(holder.tv_name);

		holder.tv_official = new TextView(context);
		holder.tv_official.setText("官方");
		holder.tv_official.setTextSize(11);
		holder.tv_official.setTextColor(0xffffffff);
		holder.tv_official.setBackgroundColor(0xff2ba8f7);
		holder.tv_official.setPadding(dp(4), 0, dp(4), 0);
		LinearLayout.LayoutParams op = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		op.leftMargin = dp(6);
		line.addView(holder.tv_official, op);

		holder.tv_signature = new TextView(context);
		holder.tv_signature.setTextSize(13);
		holder.tv_signature.setTextColor(0xff888888);
		holder.tv_signature.setSingleLine(true);
		holder.tv_signature.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(holder.tv_signature);
		return row;
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	static class ViewHolder {
		ImageView iv_portrait;
		TextView tv_name;
		TextView tv_official;
		TextView tv_signature;
	}
}
