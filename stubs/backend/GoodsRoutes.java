package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend replacement: goods, their categories and comments, and adding to the cart.
 */
final class GoodsRoutes {

	private GoodsRoutes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// The goods of a category, one page.
		backend.route("goods/list", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : state.list("goods")) {
					if (request.str("goodsCategoryId").equals(((JSONObject) o).getString("goodsCategoryId"))) {
						found.add((JSONObject) o);
					}
				}
				JSONObject data = new JSONObject(true);
				data.put("list", page(state, found, request.integer("page", 1)));
				return data;
			}
		});

		// The goods whose name holds the keyword; sortType 1 by sales, 2 by score, 3 by price.
		backend.route("index/goods", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : state.list("goods")) {
					if (((JSONObject) o).getString("goodsName").contains(request.str("queryKey"))) {
						found.add((JSONObject) o);
					}
				}
				final String key = "1".equals(request.str("sortType")) ? "quantity"
						: "2".equals(request.str("sortType")) ? "score" : "goodsPrice";
				final boolean asc = !"false".equals(request.str("isAsc"));
				Collections.sort(found, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						int result = Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
						return asc ? result : -result;
					}
				});
				JSONObject page = new JSONObject(true);
				page.put("list", page(state, found, request.integer("page", 1)));
				JSONObject data = new JSONObject(true);
				data.put("page", page);
				return data;
			}
		});

		backend.route("goods/goods", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				return detail(state, request.str("goodsId"));
			}
		});

		// The goods of a home activity.
		backend.route("index/activity", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject activity = state.find("activities", "activityId", request.str("activityId"));
				if (activity == null) {
					throw new BackendServer.Fail(201, "活动不存在");
				}
				return detail(state, activity.getString("goodsId"));
			}
		});

		// The categories under a category ("1": the first level).
		backend.route("goods/goodsCategory", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONArray list = new JSONArray();
				for (Object o : state.list("goodsCategories")) {
					JSONObject category = (JSONObject) o;
					if (request.str("goodsCategoryId").equals(category.getString("parentId"))) {
						list.add(state.pick(category, "goodsCategoryId", "goodsCategoryName", "logoImg"));
					}
				}
				return list;
			}
		});

		// A goods' comments, newest first, one page.
		backend.route("comment/list", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : state.list("comments")) {
					JSONObject comment = (JSONObject) o;
					if (request.str("goodsId").equals(comment.getString("goodsId"))) {
						JSONObject shown = state.pick(comment, "score", "created", "commentContent");
						JSONObject user = state.userById(comment.getString("userId"));
						shown.put("userName", user == null ? "匿名用户" : AccountRoutes.name(user));
						found.add(0, shown);
					}
				}
				JSONObject data = new JSONObject(true);
				data.put("list", State.page(found, request.integer("page", 1)));
				return data;
			}
		});

		// The user's reviews of the goods of an order waiting for one: each is kept under its
		// goods with the time, and the order is reviewed.
		backend.route("comment/addComment", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject order = state.own("orders", "orderNo", request.str("orderNo"), user, "订单不存在");
				JSONArray sent = request.body.getJSONArray("comments");
				List<JSONObject> comments = new ArrayList<JSONObject>();
				for (int i = 0; sent != null && i < sent.size(); i++) {
					JSONObject review = sent.getJSONObject(i);
					JSONObject line = State.find(order.getJSONArray("skus"), "skuId", review.getString("skuId"));
					String content = review.getString("commentContent");
					if (line == null) {
						throw new BackendServer.Fail(201, "商品不存在");
					}
					if (content == null || content.trim().isEmpty()) {
						throw new BackendServer.Fail(201, "请填写评价内容");
					}
					JSONObject comment = new JSONObject(true);
					comment.put("goodsId", line.getString("goodsId"));
					comment.put("skuId", line.getString("skuId"));
					comment.put("userId", user.getString("userId"));
					comment.put("score", review.getString("score"));
					comment.put("created", OrderRoutes.time(new Date()));
					comment.put("commentContent", content);
					comments.add(comment);
				}
				if (comments.isEmpty()) {
					throw new BackendServer.Fail(201, "请选择商品");
				}
				OrderRoutes.move(order, 5, 6, "已评价", "订单不是待评价状态");
				state.list("comments").addAll(comments);
				return new BackendServer.Answer("评价成功", null);
			}
		});

		// Puts an amount of a SKU, bought at a store, into the user's cart.
		backend.route("cart/addCart", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				String skuId = request.required("skuId", "请选择商品规格");
				if (sku(state, skuId) == null) {
					throw new BackendServer.Fail(201, "商品不存在");
				}
				int amount = request.integer("amount", 1);
				String storeId = request.str("storeId");
				for (JSONObject cart : state.owned("carts", user)) {
					if (cart.getString("skuId").equals(skuId) && cart.getString("storeId").equals(storeId)) {
						cart.put("amount", cart.getIntValue("amount") + amount);
						return new BackendServer.Answer("加入购物车成功", cart.getString("cartId"));
					}
				}
				JSONObject cart = new JSONObject(true);
				cart.put("cartId", String.valueOf(state.nextId("carts", "cartId")));
				cart.put("userId", user.getString("userId"));
				cart.put("skuId", skuId);
				cart.put("amount", amount);
				cart.put("storeId", storeId);
				state.list("carts").add(cart);
				return new BackendServer.Answer("加入购物车成功", cart.getString("cartId"));
			}
		});
	}

	/** One page of goods as the lists show them. */
	private static JSONArray page(State state, List<JSONObject> goods, int page) {
		JSONArray list = new JSONArray();
		for (JSONObject one : State.page(goods, page)) {
			list.add(state.pick(one, "goodsId", "goodsImg", "goodsName", "goodsPrice", "quantity", "sign"));
		}
		return list;
	}

	/** One goods with its pictures, attributes and SKUs. */
	static JSONObject detail(State state, String goodsId) {
		JSONObject goods = state.find("goods", "goodsId", goodsId);
		if (goods == null) {
			throw new BackendServer.Fail(201, "商品不存在");
		}
		JSONObject data = state.pick(goods, "goodsId", "goodsName", "goodsPrice", "quantity", "sign", "goodsImg",
				"attributeNames");
		data.put("goodsImg", State.oneSlash(data.getString("goodsImg")));
		data.put("imgs", urls(state, goods.getJSONArray("imgs")));
		JSONArray carousel = urls(state, goods.getJSONArray("carouselImgs"));
		for (Object url : carousel) {
			((JSONObject) url).put("url", State.oneSlash(((JSONObject) url).getString("url")));
		}
		data.put("carouselImgs", carousel);
		JSONArray skus = new JSONArray();
		for (Object sku : goods.getJSONArray("skus")) {
			skus.add(state.pick((JSONObject) sku, "skuId", "skuName", "skuLogo", "skuPrice", "attributes"));
		}
		data.put("skus", skus);
		return data;
	}

	private static JSONArray urls(State state, JSONArray pictures) {
		JSONArray urls = new JSONArray();
		for (Object picture : pictures) {
			JSONObject url = new JSONObject(true);
			url.put("url", state.picture((String) picture));
			urls.add(url);
		}
		return urls;
	}

	/** The SKU of that id, with the goods it belongs to under "goods". */
	static JSONObject sku(State state, String skuId) {
		for (Object g : state.list("goods")) {
			for (Object s : ((JSONObject) g).getJSONArray("skus")) {
				if (skuId.equals(((JSONObject) s).getString("skuId"))) {
					JSONObject sku = (JSONObject) ((JSONObject) s).clone();
					sku.put("goods", g);
					return sku;
				}
			}
		}
		return null;
	}
}
