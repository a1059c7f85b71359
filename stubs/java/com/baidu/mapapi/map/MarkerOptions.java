/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MarkerOptions, written for this app: a marker to add to the
 * map, with its position and icon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "Marker" + position;
	}
}
