/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapStatusUpdate, written for this app: a change of the map's
 * centre and/or zoom, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng t = target != null ? target : status.target;
		float z = zoom != null ? Math.max(3f, Math.min(21f, zoom.floatValue())) : status.zoom;
		return new MapStatus(t, z);
	}
}
