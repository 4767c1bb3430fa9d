package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the Baidu map stand-ins (not served by a registry): the small place list in
 * places.csv that the location, geocoder and POI search stand-ins answer from.
 */
public final class PlaceList {

	private PlaceList() {
	}

	public static List<PoiInfo> all() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				PlaceList.class.getResourceAsStream("places.csv"), "UTF-8"))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] f = line.split(",");
				PoiInfo info = new PoiInfo();
				info.name = f[0];
				info.address = f[1];
				info.province = f[2];
				info.city = f[3];
				info.district = f[4];
				info.location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
				places.add(info);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return places;
	}

	/** The places within radius metres of the point, nearest first. */
	public static List<PoiInfo> near(final LatLng point, double radius) {
		List<PoiInfo> near = new ArrayList<PoiInfo>();
		for (PoiInfo info : all()) {
			if (distance(point, info.location) <= radius) {
				near.add(info);
			}
		}
		Collections.sort(near, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return near;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
