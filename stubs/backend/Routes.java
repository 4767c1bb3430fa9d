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

		// The home page for the user (or a guest) and the store asked for, else the nearest one:
		// the user's default car, ten category cells, the middle picture and four activities.
		backend.route("index/index", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.str("userId").isEmpty() ? null : request.user();
				JSONObject store = state.find("stores", "storeId", request.str("storeId"));
				if (store == null) {
					store = state.storesByDistance(request).get(0);
				}
				JSONObject data = new JSONObject(true);
				JSONObject car = user == null ? null : CarRoutes.defaultCar(state, user);
				if (car != null) {
					data.put("userCar", state.pick(CarRoutes.show(state, car), "userCarId", "carCategoryId", "brand",
							"models", "logoImg", "saleName"));
				}
				data.put("store", state.pick(store, "storeId", "storeName"));
				JSONArray top = new JSONArray();
				for (Object id : state.list("homeCategories")) {
					top.add(state.pick(state.find("goodsCategories", "goodsCategoryId", id), "logoImg",
							"goodsCategoryName", "goodsCategoryType", "goodsCategoryId"));
				}
				data.put("activityTop", top);
				JSONArray middle = new JSONArray();
				for (Object o : state.list("activityMiddel")) {
					middle.add(state.pick((JSONObject) o, "activityImg"));
				}
				data.put("activityMiddel", middle);
				JSONArray bottom = new JSONArray();
				for (Object o : state.list("activities")) {
					bottom.add(state.pick((JSONObject) o, "activityId", "activityName", "activityTitle", "activityLogo",
							"activityType"));
				}
				data.put("activityBottom", bottom);
				return data;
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
						list.add(state.pick(store, "storeId", "areaId", "storeName", "storeAddr", "storeImg", "lat", "lng"));
					}
				}
				return list;
			}
		});
	}
}
