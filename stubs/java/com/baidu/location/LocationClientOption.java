/*
 * Stand-in for Baidu's com.baidu.location.LocationClientOption, written for this app: the settings the
 * app gives LocationClient. Only the scan span changes what the stand-in does (a repeat period for the
 * reports, when at least 1000 ms); the others are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	String addrType = "";

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between reports after start(); below 1000 there is one report per request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
