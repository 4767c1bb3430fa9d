package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu POI search web service (not served by a registry): answers from the
 * place list in stubs/ on the main thread. A place matches a keyword when its name or address
 * holds the keyword or the keyword names its district; nearby results come nearest first.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		return answer(PlaceList.near(option.location, option.radius), option.keyword, null);
	}

	public boolean searchInBound(PoiBoundSearchOption option) {
		List<PoiInfo> inside = new ArrayList<PoiInfo>();
		for (PoiInfo place : PlaceList.all()) {
			if (option.bound.contains(place.location)) {
				inside.add(place);
			}
		}
		return answer(inside, option.keyword, null);
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		return answer(PlaceList.all(), option.keyword, option.city);
	}

	private boolean answer(List<PoiInfo> places, String keyword, String city) {
		final PoiResult result = new PoiResult();
		result.allPoi = new ArrayList<PoiInfo>();
		for (PoiInfo place : places) {
			boolean inCity = city == null || city.equals(place.city);
			boolean matches = keyword == null || keyword.isEmpty() || place.name.contains(keyword)
					|| place.address.contains(keyword) || keyword.contains(place.district);
			if (inCity && matches) {
				result.allPoi.add(place);
			}
		}
		if (result.allPoi.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			result.allPoi = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
