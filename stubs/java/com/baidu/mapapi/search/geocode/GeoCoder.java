/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.GeoCoder, written for this app. It answers from
 * the small table in Places, both ways, and hands each result to the listener on the main thread:
 * geocode(address) gives the location of the city (or the capital of the province) the text names, or
 * error RESULT_NOT_FOUND when it names none; reverseGeoCode(point) gives the address of the nearest
 * place, with the point as location. Each search is logged on System.out.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private volatile OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks up the address; false when this geocoder was destroyed or no option was given. */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		String text = option.city + option.address;
		Places.Place p = Places.find(text);
		final GeoCodeResult result = p == null
				? new GeoCodeResult(null, null)
				: new GeoCodeResult(new LatLng(p.latitude, p.longitude), p.address());
		log("geocode \"" + text + "\" -> " + (p == null ? "RESULT_NOT_FOUND" : p.address() + " " + result.getLocation()));
		post(new Runnable() {
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (!destroyed && l != null) {
					l.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Finds the address of the point; false when this geocoder was destroyed or no option was given. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		LatLng point = option.location;
		Places.Place p = point == null ? null : Places.nearest(point.latitude, point.longitude);
		final ReverseGeoCodeResult result = p == null
				? new ReverseGeoCodeResult(null, null)
				: new ReverseGeoCodeResult(point, p.address());
		log("reverseGeoCode " + point + " -> " + (p == null ? "RESULT_NOT_FOUND" : p.address()));
		post(new Runnable() {
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (!destroyed && l != null) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Stops answering; results not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void log(String line) {
		String text = "GeoCoder " + line;
		Log.i("BaiduMap", text);
		System.out.println(text);
	}
}
