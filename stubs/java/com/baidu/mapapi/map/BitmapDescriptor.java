/*
 * Stand-in for Baidu's com.baidu.mapapi.map.BitmapDescriptor, written for this app: a marker icon,
 * here just the drawable resource it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public String toString() {
		return "BitmapDescriptor(res=0x" + Integer.toHexString(resourceId) + ")";
	}
}
