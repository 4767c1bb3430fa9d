package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by a registry).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
