/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapView, written for this app: a plain View (inflatable from
 * layout XML) that draws no map. Its BaiduMap keeps the markers, centre, zoom and location layer the
 * app sets, so they can be inspected.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The screen is going away: the markers are dropped. */
	public void onDestroy() {
		map.clear();
		map.setMyLocationEnabled(false);
	}
}
