/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapPoi, written for this app: the app only names it as the
 * parameter of OnMapClickListener.onMapPoiClick. The stand-in map shows no points of interest, so it
 * never passes one.
 */
package com.baidu.mapapi.map;

public class MapPoi {

	MapPoi() {
	}
}
