/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult, written for this app: the
 * address of the known place nearest to the point asked about, with that point as its location.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;

	ReverseGeoCodeResult(LatLng location, String address) {
		this.location = location;
		this.address = address;
		this.error = location == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	/** The point asked about. */
	public LatLng getLocation() {
		return location;
	}

	/** The nearest place, e.g. "北京市" or "浙江省杭州市". */
	public String getAddress() {
		return address;
	}
}
