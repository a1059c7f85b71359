/*
 * Stand-in for Baidu's com.baidu.location.LocationClient, written for this app. There is no GPS: the
 * position is the one the host sets through the system properties xingli.location.latitude and
 * xingli.location.longitude (Beijing, 39.9042 / 116.4074, when unset or not a number), with
 * xingli.location.city and xingli.location.province (when unset, taken from the nearest place of the
 * stand-in geocoder's table, e.g. "北京市" / "北京市"). start() reports it once to every registered
 * listener, on the main thread, and again every scan span (when the option's span is at least
 * 1000 ms) until stop(); requestLocation() asks for one more report while started. Reports are logged
 * on System.out.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.geocode.Places;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static final double DEFAULT_LATITUDE = 39.9042;
	private static final double DEFAULT_LONGITUDE = 116.4074;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			deliver();
		}
	};

	private final Runnable periodic = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			schedule();
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	/** Starts locating: one report now (posted to the main thread), then one every scan span. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		log("start");
		main.post(report);
		schedule();
	}

	/** Stops locating; reports not yet delivered are dropped. */
	public void stop() {
		started = false;
		main.removeCallbacks(report);
		main.removeCallbacks(periodic);
		log("stop");
	}

	/** Asks for one report now: 0 when it will come, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		main.post(report);
		return 0;
	}

	private void schedule() {
		if (started && option.scanSpan >= 1000) {
			main.postDelayed(periodic, option.scanSpan);
		}
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = current();
		log("report " + location);
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(location);
		}
	}

	/** The position the host set, completed from the place table. */
	static BDLocation current() {
		double lat = number("xingli.location.latitude", DEFAULT_LATITUDE);
		double lng = number("xingli.location.longitude", DEFAULT_LONGITUDE);
		String city = text("xingli.location.city");
		String province = text("xingli.location.province");
		if (city == null || province == null) {
			Places.Place named = city == null ? null : Places.find(city);
			Places.Place place = named != null ? named : Places.nearest(lat, lng);
			if (city == null) {
				city = place.city;
			}
			if (province == null) {
				province = named != null || city.equals(place.city) ? place.province : city;
			}
		}
		return new BDLocation(lat, lng, 30f, province, city);
	}

	private static double number(String key, double fallback) {
		String v = text(key);
		if (v == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String text(String key) {
		String v = System.getProperty(key);
		return v == null || v.trim().length() == 0 ? null : v.trim();
	}

	private static void log(String line) {
		String text = "LocationClient " + line;
		Log.i("BaiduLocation", text);
		System.out.println(text);
	}
}
