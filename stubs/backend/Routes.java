package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend replacement: the paths it answers, each computed from the state and the
 * request.
 */
final class Routes {

	private Routes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// Areas by name (queryKey), else the children of areaId ("1": the provinces).
		backend.route("area/myArea", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				String name = request.str("queryKey");
				String parent = request.str("areaId");
				JSONArray found = new JSONArray();
				for (Object o : state.list("areas")) {
					JSONObject area = (JSONObject) o;
					if (name.isEmpty() ? parent.equals(area.getString("areaParentId"))
							: name.equals(area.getString("areaName"))) {
						found.add(area);
					}
				}
				return found;
			}
		});
	}
}
