package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu geocoder web service (not served by a registry): answers a reverse
 * geocode from the place list in stubs/, the places within 3 km nearest first, on the main
 * thread as the SDK does.
 */
public class GeoCoder {

	private static final double RADIUS = 3000;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.poiList = PlaceList.near(option.location, RADIUS);
				if (result.poiList.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					result.poiList = null;
				}
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the geocoder: answers still on their way go to no listener. */
	public void destroy() {
		listener = null;
	}
}
