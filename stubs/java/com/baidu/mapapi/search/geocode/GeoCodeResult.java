/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.GeoCodeResult, written for this app: the point
 * found for an address (error NO_ERROR), or error RESULT_NOT_FOUND and no point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;

	GeoCodeResult(LatLng location, String address) {
		this.location = location;
		this.address = address;
		this.error = location == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return location;
	}

	/** The place matched, e.g. "广东省深圳市". */
	public String getAddress() {
		return address;
	}
}
