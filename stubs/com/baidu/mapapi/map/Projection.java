package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): places points on the map view by the Web Mercator projection of 256-pixel tiles
 * around the centre of the current map status.
 */
public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double world() {
		return 256 * Math.pow(2, status.zoom);
	}

	private double x(double longitude) {
		return (longitude + 180) / 360 * world();
	}

	private double y(double latitude) {
		double rad = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * world();
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(x(point.longitude) - x(status.target.longitude) + width / 2.0),
				(int) Math.round(y(point.latitude) - y(status.target.latitude) + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		double px = x(status.target.longitude) + point.x - width / 2.0;
		double py = y(status.target.latitude) + point.y - height / 2.0;
		double longitude = px / world() * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world()))));
		return new LatLng(latitude, longitude);
	}
}
