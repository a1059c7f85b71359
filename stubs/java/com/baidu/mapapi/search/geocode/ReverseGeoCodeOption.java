/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption, written for this app: the
 * point of a reverse geocode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	LatLng location;

	public ReverseGeoCodeOption() {
	}

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
