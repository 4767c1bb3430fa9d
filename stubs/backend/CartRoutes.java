package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the backend replacement: the user's cart, and the maintenance packages.
 */
final class CartRoutes {

	private CartRoutes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// The user's cart entries, each with its SKU and store.
		backend.route("cart/carts", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONArray list = new JSONArray();
				for (JSONObject cart : state.owned("carts", request.user())) {
					JSONObject entry = state.pick(cart, "cartId", "amount", "storeId");
					JSONObject store = state.find("stores", "storeId", cart.getString("storeId"));
					entry.put("storeName", store == null ? "" : store.getString("storeName"));
					entry.put("sku", state.pick(GoodsRoutes.sku(state, cart.getString("skuId")), "skuId", "skuName",
							"skuLogo", "skuPrice", "attributes"));
					list.add(entry);
				}
				return list;
			}
		});

		// A new amount for a cart entry; below 1 the entry leaves the cart.
		backend.route("cart/updateCart", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject cart = state.own("carts", "cartId", request.str("cartId"), request.user(), "购物车中没有这件商品");
				int amount = request.integer("amount", 1);
				if (amount < 1) {
					state.list("carts").remove(cart);
					return new BackendServer.Answer("已删除", null);
				}
				cart.put("amount", amount);
				return new BackendServer.Answer("修改成功", null);
			}
		});

		// Takes the entries given ("cartIds") out of the user's cart.
		backend.route("cart/deleteCart", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				remove(state, request.user(), request.body.getJSONArray("cartIds"));
				return new BackendServer.Answer("删除成功", null);
			}
		});

		// The maintenance items one can choose.
		backend.route("goods/maintains", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				request.user();
				JSONArray list = new JSONArray();
				for (JSONObject item : items(state, "30")) {
					list.add(state.pick(item, "goodsCategoryId", "goodsCategoryName", "logoImg", "memo"));
				}
				return list;
			}
		});

		// A maintenance package of a category: of the items under it, those chosen ("items", ids
		// separated by commas) or else the package's own, each with the goods of the store sent that
		// fits the car sent, and the total.
		backend.route("goods/maintain", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				request.user();
				JSONObject store = state.find("stores", "storeId", request.str("storeId"));
				List<String> chosen = Arrays.asList(request.str("items").split(","));
				BigDecimal total = BigDecimal.ZERO;
				JSONArray list = new JSONArray();
				for (JSONObject item : items(state, request.str("goodsCategoryId"))) {
					boolean in = request.str("items").isEmpty() ? item.getBooleanValue("inPackage")
							: chosen.contains(item.getString("goodsCategoryId"));
					JSONObject goods = store == null ? null : fitting(state, store, item, request.str("carCategoryId"));
					if (!in || goods == null) {
						continue;
					}
					JSONObject shown = state.pick(item, "goodsCategoryId", "goodsCategoryName", "logoImg", "memo");
					JSONObject sku = state.pick(goods.getJSONArray("skus").getJSONObject(0), "skuId", "skuName", "skuLogo",
							"skuPrice");
					sku.put("amount", goods.getString("packageAmount"));
					JSONArray skus = new JSONArray();
					skus.add(sku);
					shown.put("skus", skus);
					list.add(shown);
					total = total.add(new BigDecimal(sku.getString("skuPrice")).multiply(new BigDecimal(sku.getString("amount"))));
				}
				JSONObject data = new JSONObject(true);
				data.put("totalPrice", OrderRoutes.money(total));
				data.put("items", list);
				return data;
			}
		});
	}

	/** Takes the user's entries of those ids out of the cart; other users' entries stay. */
	static void remove(State state, JSONObject user, JSONArray cartIds) {
		for (JSONObject cart : state.owned("carts", user)) {
			if (cartIds != null && cartIds.contains(cart.getString("cartId"))) {
				state.list("carts").remove(cart);
			}
		}
	}

	/** The maintenance items of a package: the categories under its category ("30": 大小保养). */
	private static List<JSONObject> items(State state, String packageId) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Object o : state.list("goodsCategories")) {
			if (packageId.equals(((JSONObject) o).getString("parentId"))) {
				items.add((JSONObject) o);
			}
		}
		return items;
	}

	/**
	 * The goods of an item that a store sells and that fits a car: one that names the car among
	 * its "carCategories", or else one that names none and so fits every car. A store sells the
	 * goods of the categories it lists and of those under them.
	 */
	private static JSONObject fitting(State state, JSONObject store, JSONObject item, String carCategoryId) {
		JSONArray sold = store.getJSONArray("categories");
		if (!sold.contains(item.getString("goodsCategoryId")) && !sold.contains(item.getString("parentId"))) {
			return null;
		}
		JSONObject forEveryCar = null;
		for (Object o : state.list("goods")) {
			JSONObject goods = (JSONObject) o;
			JSONArray cars = goods.getJSONArray("carCategories");
			if (!item.getString("goodsCategoryId").equals(goods.getString("goodsCategoryId"))) {
				continue;
			}
			if (cars != null && cars.contains(carCategoryId)) {
				return goods;
			}
			if (cars == null && forEveryCar == null) {
				forEveryCar = goods;
			}
		}
		return forEveryCar;
	}
}
