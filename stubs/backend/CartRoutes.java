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
				for (JSONObject cart : carts(state, request.user())) {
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
				JSONObject cart = state.find("carts", "cartId", request.str("cartId"));
				if (cart == null || !carts(state, request.user()).contains(cart)) {
					throw new BackendServer.Fail(201, "购物车中没有这件商品");
				}
				int amount = request.integer("amount", 1);
				if (amount < 1) {
					state.list("carts").remove(cart);
					return new BackendServer.Answer("已删除", null);
				}
				cart.put("amount", amount);
				return new BackendServer.Answer("修改成功", null);
			}
		});

		// Takes the SKUs given out of the user's cart.
		backend.route("cart/deleteCart", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONArray skuIds = request.body.getJSONArray("skuIds");
				for (JSONObject cart : carts(state, request.user())) {
					if (skuIds != null && skuIds.contains(cart.getString("skuId"))) {
						state.list("carts").remove(cart);
					}
				}
				return new BackendServer.Answer("删除成功", null);
			}
		});

		// The maintenance items one can choose.
		backend.route("goods/maintains", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				request.user();
				JSONArray list = new JSONArray();
				for (JSONObject item : items(state)) {
					list.add(state.pick(item, "goodsCategoryId", "goodsCategoryName", "logoImg", "memo"));
				}
				return list;
			}
		});

		// A maintenance package: the items chosen ("items", ids separated by commas) or else the
		// package's own, each with the goods it takes, and the total.
		backend.route("goods/maintain", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				request.user();
				List<String> chosen = Arrays.asList(request.str("items").split(","));
				BigDecimal total = BigDecimal.ZERO;
				JSONArray list = new JSONArray();
				for (JSONObject item : items(state)) {
					boolean in = request.str("items").isEmpty() ? item.getBooleanValue("inPackage")
							: chosen.contains(item.getString("goodsCategoryId"));
					JSONObject goods = state.find("goods", "goodsCategoryId", item.getString("goodsCategoryId"));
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

	static List<JSONObject> carts(State state, JSONObject user) {
		List<JSONObject> carts = new ArrayList<JSONObject>();
		for (Object o : state.list("carts")) {
			if (user.getString("userId").equals(((JSONObject) o).getString("userId"))) {
				carts.add((JSONObject) o);
			}
		}
		return carts;
	}

	/** The maintenance items: the categories under 大小保养. */
	private static List<JSONObject> items(State state) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Object o : state.list("goodsCategories")) {
			if ("30".equals(((JSONObject) o).getString("parentId"))) {
				items.add((JSONObject) o);
			}
		}
		return items;
	}
}
