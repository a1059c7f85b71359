/*
 * Stand-in for Baidu's com.baidu.mapapi.map.BaiduMap, written for this app: the state of one MapView,
 * with no tiles. It keeps the markers added, the centre and zoom (status changes apply at once, also
 * when "animated"), the location layer switch and the last device position, and the click listener.
 * performMapClick lets the host (or a test) tap a point, which the listener receives like a real tap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	/** Told about taps on the map. */
	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private MapStatus status = new MapStatus(new LatLng(39.9042, 116.4074), 12f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void addOverlay(MarkerOptions marker) {
		if (marker != null) {
			markers.add(marker);
			view.invalidate();
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			status = update.applyTo(status);
			view.invalidate();
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

}
