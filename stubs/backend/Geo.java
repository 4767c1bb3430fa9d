package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend replacement: distances between the point of a request and a place.
 */
final class Geo {

	private Geo() {
	}

	/** Metres from the request's "lat"/"lng" to the entry's; far away when the request has none. */
	static double distance(Request request, JSONObject place) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(request.str("lat")));
			double lng1 = Math.toRadians(Double.parseDouble(request.str("lng")));
			double lat2 = Math.toRadians(place.getDoubleValue("lat"));
			double lng2 = Math.toRadians(place.getDoubleValue("lng"));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/** A distance as the app shows it, such as "1.2km". */
	static String km(double metres) {
		return metres == Double.MAX_VALUE ? "" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
	}
}
