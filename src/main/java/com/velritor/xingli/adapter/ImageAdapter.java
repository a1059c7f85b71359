package com.velritor.xingli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velritor.xingli.R;
import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.ImageManager;

import java.util.List;

/**
 * Avatars of the users in SelectFriendDialog's gallery. The item at the current position gets a
 * blue frame and full opacity; the others are framed in grey and dimmed.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private static final String PHOTO_HOST = "https://api.starapp.example";

	private Context context;
	private List<User> list;
	private int currentPosition = 0;

	public ImageAdapter(Context context, List<User> list) {
		this.context = context;
		this.list = list;
	}

	/** The caller redraws with notifyDataSetChanged afterwards. */
	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ImageView iv_portrait;
		int size = dp(70);
		if (convertView instanceof ImageView) {
			iv_portrait = (ImageView) convertView;
		} else {
			iv_portrait = new ImageView(context);
			iv_portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_portrait.setLayoutParams(new Gallery.LayoutParams(size, size));
			int pad = dp(3);
			iv_portrait.setPadding(pad, pad, pad, pad);
		}

		User user = list.get(position);
		if (user.getPhoto() != null && user.getPhoto().length() > 0) {
			ImageManager.getInstance().get(PHOTO_HOST + user.getPhoto(), iv_portrait,
					R.drawable.default_icon);
		} else {
			// drop the url tag so a late bitmap for a recycled view is ignored
			iv_portrait.setTag(null);
			iv_portrait.setImageResource(R.drawable.default_icon);
		}

		boolean selected = position == currentPosition;
		iv_portrait.setBackgroundColor(selected ? 0xff2ba8f7 : 0xffdddddd);
		iv_portrait.setAlpha(selected ? 1f : 0.5f);
		return iv_portrait;
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
