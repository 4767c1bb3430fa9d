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
		AddressRoutes.addAll(backend);
		CarRoutes.addAll(backend);
		GoodsRoutes.addAll(backend);
		OrderRoutes.addAll(backend);
		CartRoutes.addAll(backend);
		AccountRoutes.addAll(backend);

		// Areas by name (queryKey), else the children of areaId ("1": the provinces).
		backend.route("area/myArea", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				String name = request.str("queryKey");
				String parent = request.str("areaId");
				if (!name.isEmpty()) {
					JSONArray found = new JSONArray();
					for (Object o : state.list("areas")) {
						if (name.equals(((JSONObject) o).getString("areaName"))) {
							found.add(o);
						}
					}
					return found;
				}
				return state.children(parent);
			}
		});

		// One page of the stores in an area (a district, city or province), nearest first, with
		// the cities of its province and the store types for the filters.
		backend.route("store/stores", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				String areaId = request.str("areaId");
				JSONArray list = new JSONArray();
				for (JSONObject store : state.storesByDistance(request)) {
					if (state.areaWithin(store.getString("areaId"), areaId)) {
						JSONObject row = state.pick(store, "storeId", "storeName", "storeAddr", "storeImg", "totalScore");
						row.put("distance", Geo.km(store.getDoubleValue("distance")));
						list.add(row);
					}
				}
				JSONObject page = new JSONObject(true);
				page.put("list", list);
				JSONArray cities = state.children(state.provinceOf(areaId));
				JSONObject data = new JSONObject(true);
				data.put("page", page);
				data.put("cityList", cities);
				data.put("storeTypes", state.list("storeTypes"));
				return data;
			}
		});

		// The stores near a point, nearest first, for choosing the current store.
		backend.route("index/stores", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONArray list = new JSONArray();
				for (JSONObject store : state.storesByDistance(request)) {
					list.add(state.pick(store, "storeId", "storeName", "storeAddr", "type", "lat", "lng"));
				}
				return list;
			}
		});

		// One store, its pictures and the goods categories it sells.
		backend.route("store/store", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject store = state.find("stores", "storeId", request.required("storeId", "门店不存在"));
				if (store == null) {
					throw new BackendServer.Fail(201, "门店不存在");
				}
				JSONObject data = state.pick(store, "storeId", "storeName", "sign", "openTime", "closedTime",
						"storeAddr", "label");
				data.put("distance", Geo.km(Geo.distance(request, store)));
				JSONArray imgs = new JSONArray();
				for (Object img : store.getJSONArray("imgs")) {
					imgs.add(state.picture((String) img));
				}
				data.put("imgs", imgs);
				JSONArray categories = new JSONArray();
				for (Object id : store.getJSONArray("categories")) {
					categories.add(state.pick(state.find("goodsCategories", "goodsCategoryId", id), "goodsCategoryId",
							"goodsCategoryName", "logoImg"));
				}
				data.put("goodsCategory", categories);
				return data;
			}
		});

		// The stores within "distance" metres of a point, with their coordinates.
		backend.route("store/storesMap", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				double radius = request.integer("distance", 1000);
				JSONArray list = new JSONArray();
				for (JSONObject store : state.storesByDistance(request)) {
					if (store.getDoubleValue("distance") <= radius) {
						list.add(state.pick(store, "storeId", "storeName", "storeAddr", "storeImg", "lat", "lng"));
					}
				}
				return list;
			}
		});
	}
}
