package com.velritor.xingli.activity.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：左右滑动查看一组图片，点击图片关闭。
 * Extras: "image_urls" (the callers put an ArrayList&lt;String&gt;; a String[] is read as well) and
 * "image_index" (the page shown first). The callers pass either full URLs (Daily cons_logo) or
 * paths relative to the API host (largephoto, appendixes apath), which get the host in front.
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	/** The host the adapters put in front of relative photo paths. */
	private static final String IMAGE_HOST = "https://api.starapp.example";

	private ViewPager vp_images;
	private TextView tv_indicator;
	private List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);

		urls = readUrls(getUrlsKey());
		int index = getIntent().getIntExtra(getIndexKey(), 0);
		if (index < 0 || index >= urls.size()) {
			index = 0;
		}

		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		vp_images = (ViewPager) findViewById(R.id.vp_images);
		vp_images.setAdapter(new ImagePagerAdapter());
		vp_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		vp_images.setCurrentItem(index, false);
		showIndicator(index);
	}

	/** The extra that holds the pictures; ShowLargeImageActivity reads its own key. */
	protected String getUrlsKey() {
		return EXTRA_IMAGE_URLS;
	}

	/** The extra that holds the first page. */
	protected String getIndexKey() {
		return EXTRA_IMAGE_INDEX;
	}

	/** Reads the extra as a String[] or as a list of strings, whichever the caller put. */
	private List<String> readUrls(String key) {
		List<String> list = new ArrayList<String>();
		Bundle extras = getIntent().getExtras();
		Object value = extras == null ? null : extras.get(key);
		if (value instanceof String[]) {
			for (String s : (String[]) value) {
				list.add(s);
			}
		} else if (value instanceof List) {
			for (Object o : (List<?>) value) {
				list.add(o == null ? null : o.toString());
			}
		}
		return list;
	}

	/** Full URLs stay as they are; a relative path gets the API host in front. */
	private static String toUrl(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return IMAGE_HOST + (path.startsWith("/") ? path : "/" + path);
	}

	private void showIndicator(int position) {
		if (urls.size() > 1) {
			tv_indicator.setVisibility(View.VISIBLE);
			tv_indicator.setText((position + 1) + "/" + urls.size());
		} else {
			tv_indicator.setVisibility(View.GONE);
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImagePagerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(Color.BLACK);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageManager.getInstance().get(toUrl(urls.get(position)), iv,
					R.drawable.default_blog);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
