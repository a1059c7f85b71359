/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener, written for this
 * app: receives GeoCoder answers, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
