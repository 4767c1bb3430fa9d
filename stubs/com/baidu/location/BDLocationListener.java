package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by a registry).
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
