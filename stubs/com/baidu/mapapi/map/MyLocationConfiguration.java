package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): how the location layer shows.
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
