/*
 * Stand-in for Baidu's com.baidu.mapapi.search.geocode.GeoCodeOption, written for this app: the city
 * and address text of a forward geocode.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String city = "";
	String address = "";

	public GeoCodeOption() {
	}

	public GeoCodeOption city(String city) {
		this.city = city == null ? "" : city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address == null ? "" : address;
		return this;
	}
}
