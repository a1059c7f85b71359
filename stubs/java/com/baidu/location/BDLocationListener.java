/*
 * Stand-in for Baidu's com.baidu.location.BDLocationListener, written for this app: receives the
 * positions a LocationClient reports, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
