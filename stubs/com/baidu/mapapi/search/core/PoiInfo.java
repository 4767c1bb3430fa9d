package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): one place of a search result.
 */
public class PoiInfo {

	public String name;
	public String address;
	public String province;
	public String city;
	public String district;
	public LatLng location;
}
