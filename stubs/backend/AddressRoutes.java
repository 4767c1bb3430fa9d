package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend replacement: the user's delivery addresses and the area lists of the
 * address form.
 */
final class AddressRoutes {

	private AddressRoutes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// The user's addresses, each with the names of its areas.
		backend.route("user/address", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONArray list = new JSONArray();
				for (JSONObject address : state.owned("addresses", request.user())) {
					list.add(show(state, address));
				}
				return list;
			}
		});

		// With an addressId: that address to edit. Else the provinces, and the cities and districts
		// around the area given: a province's cities and its first city's districts, or a city's
		// sibling cities and its districts.
		backend.route("user/editAddress", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject data = new JSONObject(true);
				if (!request.str("addressId").isEmpty()) {
					data.put("address", show(state, own(state, user, request.str("addressId"))));
					return data;
				}
				JSONObject area = state.find("areas", "areaId", request.str("areaId"));
				if (area == null) {
					throw new BackendServer.Fail(201, "地区不存在");
				}
				String city = area.getString("areaId");
				if ("1".equals(area.getString("areaParentId"))) {
					JSONArray cities = state.children(city);
					city = cities.isEmpty() ? "" : cities.getJSONObject(0).getString("areaId");
				}
				data.put("provinceList", state.children("1"));
				data.put("cityList", state.children(state.find("areas", "areaId", city).getString("areaParentId")));
				data.put("districtList", state.children(city));
				return data;
			}
		});

		// Saves an address: a new one, or with an addressId that one; a default one makes the
		// user's other addresses not default.
		backend.route("user/addAddress", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				String province = request.required("provinceId", "请填写完整地址");
				String city = request.required("cityId", "请填写完整地址");
				String district = request.required("districtId", "请填写完整地址");
				if (!state.areaWithin(district, city) || !state.areaWithin(city, province) || district.equals(city)) {
					throw new BackendServer.Fail(201, "所在地区不正确");
				}
				boolean edit = !request.str("addressId").isEmpty();
				JSONObject address = edit ? own(state, user, request.str("addressId")) : new JSONObject(true);
				if (!edit) {
					address.put("addressId", String.valueOf(state.nextId("addresses", "addressId")));
					address.put("userId", user.getString("userId"));
					state.list("addresses").add(address);
				}
				address.put("consignee", request.required("consignee", "请填写收货人"));
				address.put("phone", request.required("phone", "请填写手机号码"));
				address.put("provinceId", province);
				address.put("cityId", city);
				address.put("districtId", district);
				address.put("detail", request.required("detail", "请填写详细地址"));
				boolean isDefault = "true".equals(request.str("isDefault"));
				if (isDefault) {
					for (JSONObject other : state.owned("addresses", user)) {
						other.put("isDefault", false);
					}
				}
				address.put("isDefault", isDefault);
				return new BackendServer.Answer(edit ? "修改成功" : "添加成功", address.getString("addressId"));
			}
		});

		backend.route("user/deleteAddress", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				state.list("addresses").remove(own(state, request.user(), request.str("addressId")));
				return new BackendServer.Answer("删除成功", null);
			}
		});
	}

	/** The user's address of that id. */
	static JSONObject own(State state, JSONObject user, String addressId) {
		return state.own("addresses", "addressId", addressId, user, "地址不存在");
	}

	/** An address as the app reads it, with the names of its province, city and district. */
	static JSONObject show(State state, JSONObject address) {
		JSONObject shown = state.pick(address, "addressId", "consignee", "phone", "detail", "isDefault",
				"provinceId", "cityId", "districtId");
		shown.put("province", state.pick(state.find("areas", "areaId", address.get("provinceId")), "areaName"));
		shown.put("city", state.pick(state.find("areas", "areaId", address.get("cityId")), "areaName"));
		shown.put("district", state.pick(state.find("areas", "areaId", address.get("districtId")), "areaName"));
		return shown;
	}
}
