/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapStatusUpdateFactory, written for this app: a new centre,
 * or a new zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, Float.valueOf(zoom));
	}
}
