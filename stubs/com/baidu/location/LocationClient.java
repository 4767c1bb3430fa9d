package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, a device service (not served by a registry). After
 * start() it reports one fix on the main thread: the point set in the system property
 * "location.fix" as "latitude,longitude", with the province, city and district of the nearest
 * place in stubs/; without the setting it reports no fix (null), as when locating fails.
 */
public class LocationClient {

	public static final String SETTING = "location.fix";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation fix = fix();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation fix() {
		String setting = System.getProperty(SETTING);
		if (setting == null || setting.trim().isEmpty()) {
			return null;
		}
		String[] parts = setting.split(",");
		LatLng point = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		List<PoiInfo> near = PlaceList.near(point, Double.MAX_VALUE);
		PoiInfo place = near.get(0);
		return new BDLocation(point.latitude, point.longitude, place.province, place.city, place.district);
	}
}
