/*
 * Stand-in for Baidu's com.baidu.mapapi.map.BitmapDescriptorFactory, written for this app: makes a
 * marker icon from a drawable resource id.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
