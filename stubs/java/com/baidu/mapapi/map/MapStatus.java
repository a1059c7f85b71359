/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapStatus, written for this app: where the map is centred
 * and its zoom level (3 to 21). A new map is centred on Beijing at zoom 12.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus(target=" + target + ", zoom=" + zoom + ")";
	}
}
