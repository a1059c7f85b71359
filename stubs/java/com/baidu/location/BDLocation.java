/*
 * Stand-in for Baidu's com.baidu.location.BDLocation, written for this app: one position reported by
 * LocationClient, with its accuracy radius and the province and city it lies in.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;
	private String province;
	private String city;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, float radius, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** E.g. "北京市", "广东省". */
	public String getProvince() {
		return province;
	}

	/** E.g. "北京市", "深圳市". */
	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return "BDLocation(" + latitude + "," + longitude + " r=" + radius + " " + province + " " + city + ")";
	}
}
