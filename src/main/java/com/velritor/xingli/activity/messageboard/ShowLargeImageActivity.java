package com.velritor.xingli.activity.messageboard;

import com.velritor.xingli.activity.image.ImagePagerActivity;

/**
 * 查看大图（MeDetailsActivity）：the same viewer as ImagePagerActivity, which it reuses; only the
 * extra keys differ: "images" (String[] of paths) and "index".
 */
public class ShowLargeImageActivity extends ImagePagerActivity {

	@Override
	protected String getUrlsKey() {
		return "images";
	}

	@Override
	protected String getIndexKey() {
		return "index";
	}
}
