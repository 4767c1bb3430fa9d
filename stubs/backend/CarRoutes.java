package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the backend replacement: the car catalogue (brands, series, displacements, years,
 * models) and the user's cars.
 */
final class CarRoutes {

	private CarRoutes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// The next step of choosing a car: the brands grouped by letter, a brand's series grouped
		// by manufacturer, the choices under a series, displacement or year, or a model's details.
		backend.route("car/category", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				String id = request.str("carCategoryId");
				JSONObject node = state.find("carCategories", "carCategoryId", id);
				if (node == null && !"1".equals(id)) {
					throw new BackendServer.Fail(201, "车型不存在");
				}
				if (node != null && "5".equals(node.getString("grade"))) {
					Map<String, String> path = path(state, id);
					JSONObject data = new JSONObject(true);
					data.put("carCategoryId", id);
					data.put("brand", path.get("1"));
					data.put("series", path.get("2"));
					data.put("proDate", path.get("4"));
					data.put("displacement", path.get("3"));
					return data;
				}
				List<JSONObject> children = new ArrayList<JSONObject>();
				for (Object o : state.list("carCategories")) {
					if (id.equals(((JSONObject) o).getString("parentId"))) {
						children.add((JSONObject) o);
					}
				}
				String group = node == null ? "letter" : "1".equals(node.getString("grade")) ? "manufacturer" : null;
				if (group == null) {
					JSONArray flat = new JSONArray();
					for (JSONObject child : children) {
						flat.add(state.pick(child, "carCategoryId", "carCategoryName"));
					}
					return flat;
				}
				Map<String, JSONArray> groups = new TreeMap<String, JSONArray>();
				for (JSONObject child : children) {
					JSONObject car = state.pick(child, "carCategoryId", "carCategoryName", "parentId", "grade",
							"logoImg", "manufacturer");
					car.put("carCategorType", child.getString("grade"));
					car.put("treePath", "1," + (node == null ? "" : id + ","));
					car.put("listOrder", String.valueOf(children.indexOf(child)));
					car.put("shortCut", child.getString("letter"));
					car.put("series", node == null ? "" : child.getString("carCategoryName"));
					String title = child.getString(group);
					if (!groups.containsKey(title)) {
						groups.put(title, new JSONArray());
					}
					groups.get(title).add(car);
				}
				JSONArray data = new JSONArray();
				for (Map.Entry<String, JSONArray> entry : groups.entrySet()) {
					JSONObject g = new JSONObject(true);
					g.put("title", entry.getKey());
					g.put("cars", entry.getValue());
					data.add(g);
				}
				return data;
			}
		});

		// The user's cars with their details.
		backend.route("car/myCarList", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONArray list = new JSONArray();
				for (JSONObject car : state.owned("userCars", request.user())) {
					list.add(show(state, car));
				}
				return list;
			}
		});

		// Adds a model to the user's cars with the mileage driven; a default car, or the user's
		// first, makes the others not default.
		backend.route("car/addCar", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject model = state.find("carCategories", "carCategoryId", request.str("carCategoryId"));
				if (model == null || !"5".equals(model.getString("grade"))) {
					throw new BackendServer.Fail(201, "请选择具体车型");
				}
				boolean first = state.owned("userCars", user).isEmpty();
				JSONObject car = new JSONObject(true);
				car.put("userCarId", String.valueOf(state.nextId("userCars", "userCarId")));
				car.put("userId", user.getString("userId"));
				car.put("carCategoryId", model.getString("carCategoryId"));
				car.put("mileage", request.str("distance"));
				car.put("roadTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
				car.put("isdefault", "0");
				state.list("userCars").add(car);
				if (first || "1".equals(request.str("isdefault"))) {
					makeDefault(state, user, car);
				}
				return new BackendServer.Answer("添加成功", car.getString("userCarId"));
			}
		});

		backend.route("car/deleteMyCar", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				state.list("userCars").remove(own(state, request.user(), request.str("userCarId")));
				return new BackendServer.Answer("删除成功", null);
			}
		});

		// Saves a car's mileage and, with isdefault "1", makes it the default car.
		backend.route("car/defaultCar", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject car = own(state, user, request.str("userCarId"));
				if (!request.str("mileage").isEmpty()) {
					car.put("mileage", request.str("mileage"));
				}
				if ("1".equals(request.str("isdefault"))) {
					makeDefault(state, user, car);
				}
				return new BackendServer.Answer("修改成功", null);
			}
		});
	}

	/** The user's default car, if any. */
	static JSONObject defaultCar(State state, JSONObject user) {
		for (JSONObject car : state.owned("userCars", user)) {
			if ("1".equals(car.getString("isdefault"))) {
				return car;
			}
		}
		return null;
	}

	private static JSONObject own(State state, JSONObject user, String userCarId) {
		return state.own("userCars", "userCarId", userCarId, user, "爱车不存在");
	}

	private static void makeDefault(State state, JSONObject user, JSONObject car) {
		for (JSONObject other : state.owned("userCars", user)) {
			other.put("isdefault", other == car ? "1" : "0");
		}
	}

	/** The names along a model's path in the catalogue, by grade: 1 brand ... 5 model. */
	static Map<String, String> path(State state, String modelId) {
		Map<String, String> names = new TreeMap<String, String>();
		for (JSONObject c = state.find("carCategories", "carCategoryId", modelId); c != null;
				c = state.find("carCategories", "carCategoryId", c.getString("parentId"))) {
			names.put(c.getString("grade"), c.getString("carCategoryName"));
			if (c.containsKey("manufacturer")) {
				names.put("manufacturer", c.getString("manufacturer"));
			}
			if (c.containsKey("logoImg")) {
				names.put("logoImg", state.picture(c.getString("logoImg")));
			}
		}
		return names;
	}

	/** A user's car as the app reads it. */
	static JSONObject show(State state, JSONObject car) {
		Map<String, String> path = path(state, car.getString("carCategoryId"));
		JSONObject shown = state.pick(car, "userCarId", "carCategoryId", "isdefault", "roadTime", "mileage");
		shown.put("brand", path.get("1"));
		shown.put("models", path.get("2"));
		shown.put("series", path.get("2"));
		shown.put("displacement", path.get("3"));
		shown.put("productiveYear", path.get("4"));
		shown.put("saleName", path.get("5"));
		shown.put("logoImg", path.get("logoImg"));
		shown.put("manufacturer", path.get("manufacturer"));
		shown.put("levelId", "");
		return shown;
	}
}
