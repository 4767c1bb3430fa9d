package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend replacement: previewing, placing and paying orders.
 */
final class OrderRoutes {

	/** Orders of this much or more ship free; others pay FREIGHT. */
	static final BigDecimal FREE_FROM = new BigDecimal("99");
	static final BigDecimal FREIGHT = new BigDecimal("10");

	/** Order statuses: 1 unpaid, 2 paid and waiting to ship, 3 shipped, 4 cancelled, 5 received, to review, 6 reviewed. */
	static final int UNPAID = 1;

	private OrderRoutes() {
	}

	static void addAll(final BackendServer backend) {
		final State state = backend.state;

		// The prices of the SKUs and amounts sent, and the user's default address.
		backend.route("order/previewOrder", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject order = price(state, request.body.getJSONArray("skus"));
				JSONObject data = state.pick(order, "goodsPrice", "freight", "payPrice");
				JSONObject address = null;
				for (JSONObject a : state.owned("addresses", user)) {
					if (address == null || a.getBooleanValue("isDefault")) {
						address = a;
					}
				}
				data.put("address", address == null ? null : AddressRoutes.show(state, address));
				return data;
			}
		});

		// Places an unpaid order for the SKUs sent, to one of the user's addresses; the cart
		// entries sent under "carts" leave the cart. Answers the order number.
		backend.route("order/addOrder", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				JSONObject address = AddressRoutes.show(state,
						AddressRoutes.own(state, user, request.required("addressId", "请选择收货地址")));
				JSONObject order = price(state, request.body.getJSONArray("skus"));
				int orderId = state.nextId("orders", "orderId");
				Date now = new Date();
				order.put("orderId", String.valueOf(orderId));
				order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", orderId));
				order.put("userId", user.getString("userId"));
				order.put("orderStatus", UNPAID);
				order.put("createTime", time(now));
				order.put("payType", request.str("payType"));
				order.put("memo", request.str("memo"));
				order.put("consignee", address.getString("consignee"));
				order.put("phone", address.getString("phone"));
				order.put("provinceName", address.getJSONObject("province").getString("areaName"));
				order.put("cityName", address.getJSONObject("city").getString("areaName"));
				order.put("districtName", address.getJSONObject("district").getString("areaName"));
				order.put("detail", address.getString("detail"));
				JSONArray track = new JSONArray();
				track.add(step("订单已提交，等待付款", now));
				order.put("track", track);
				// The goods go as one shipment; the store fills in its carrier when it ships.
				JSONObject shipment = new JSONObject(true);
				shipment.put("shippingId", "");
				shipment.put("shippingName", "");
				shipment.put("trackingNumber", "");
				shipment.put("skus", order.get("skus"));
				JSONArray shipments = new JSONArray();
				shipments.add(shipment);
				order.put("shipments", shipments);
				state.list("orders").add(order);
				CartRoutes.remove(state, user, request.body.getJSONArray("carts"));
				return new BackendServer.Answer("下单成功", order.getString("orderNo"));
			}
		});

		// The user's orders of a status (0: all), newest first, one page; each with its first SKU
		// and the number of items.
		backend.route("order/orders", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject user = request.user();
				int status = request.integer("orderStatus", 0);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject order : state.owned("orders", user)) {
					if (status == 0 || order.getIntValue("orderStatus") == status) {
						found.add(0, order);
					}
				}
				JSONArray list = new JSONArray();
				for (JSONObject order : State.page(found, request.integer("page", 1))) {
					JSONObject row = state.pick(order, "orderId", "orderNo");
					row.put("orderStatus", order.getString("orderStatus"));
					int items = 0;
					for (Object line : order.getJSONArray("skus")) {
						items += ((JSONObject) line).getIntValue("amount");
					}
					row.put("skuAmount", String.valueOf(items));
					row.put("sku", state.pick(order.getJSONArray("skus").getJSONObject(0), "skuName", "skuPrice", "skuLogo",
							"amount"));
					list.add(row);
				}
				JSONObject data = new JSONObject(true);
				data.put("list", list);
				return data;
			}
		});

		// One order: its status, address, shipments with their SKUs, prices and payment.
		backend.route("order/order", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject order = own(state, request);
				JSONObject data = state.pick(order, "consignee", "phone", "provinceName", "cityName", "districtName",
						"detail", "goodsPrice", "freight", "payPrice", "orderNo", "createTime", "payType", "memo", "orderStatus");
				data.put("data", order.get("shipments"));
				return data;
			}
		});

		backend.route("order/cancelOrder", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				move(own(state, request), UNPAID, 4, "订单已取消", "只有待付款的订单可以取消");
				return new BackendServer.Answer("订单已取消", null);
			}
		});

		backend.route("order/deleteOrder", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				state.list("orders").remove(own(state, request));
				return new BackendServer.Answer("删除成功", null);
			}
		});

		// The user received a shipment of a shipped order; with all its shipments received, the order
		// waits for a review.
		backend.route("order/receiptOrder", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject order = own(state, request);
				if (order.getIntValue("orderStatus") != 3) {
					throw new BackendServer.Fail(201, "订单还未发货");
				}
				boolean all = true;
				for (Object each : order.getJSONArray("shipments")) {
					JSONObject shipment = (JSONObject) each;
					if (shipment.getString("shippingId").equals(request.str("shippingId"))) {
						shipment.put("received", true);
					}
					all &= shipment.getBooleanValue("received");
				}
				if (all) {
					move(order, 3, 5, "已确认收货", "订单还未发货");
				}
				return new BackendServer.Answer("已确认收货", null);
			}
		});

		// An order's status and the history of its steps.
		backend.route("order/trackOrder", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject order = own(state, request);
				JSONObject data = state.pick(order, "orderNo", "orderStatus");
				data.put("track", order.get("track"));
				return data;
			}
		});

		// The payment provider's order string for an unpaid order of the user.
		backend.route("pay/alipay/prePay", new BackendServer.Route() {
			@Override
			public Object answer(Request request) {
				JSONObject order = state.own("orders", "orderNo", request.str("orderNo"), request.user(), "订单不存在");
				if (order.getIntValue("orderStatus") != UNPAID) {
					throw new BackendServer.Fail(201, "订单不是待支付状态");
				}
				return "out_trade_no=\"" + order.getString("orderNo") + "\"&subject=\"车服务订单\"&total_fee=\""
						+ order.getString("payPrice") + "\"&payment_type=\"1\"";
			}
		});
	}

	/** The user's order named by "orderId". */
	static JSONObject own(State state, Request request) {
		return state.own("orders", "orderId", request.str("orderId"), request.user(), "订单不存在");
	}

	/** Moves an order from one status to the next, noting the step in its history. */
	static void move(JSONObject order, int from, int to, String step, String refusal) {
		if (order.getIntValue("orderStatus") != from) {
			throw new BackendServer.Fail(201, refusal);
		}
		order.put("orderStatus", to);
		order.getJSONArray("track").add(step(step, new Date()));
	}

	/** The lines of an order for the SKUs and amounts sent, with the goods price, freight and total. */
	static JSONObject price(State state, JSONArray skus) {
		if (skus == null || skus.isEmpty()) {
			throw new BackendServer.Fail(201, "请选择商品");
		}
		BigDecimal goodsPrice = BigDecimal.ZERO;
		JSONArray lines = new JSONArray();
		for (Object o : skus) {
			JSONObject line = (JSONObject) o;
			JSONObject sku = GoodsRoutes.sku(state, line.getString("skuId"));
			int amount = line.getIntValue("amount");
			if (sku == null || amount < 1) {
				throw new BackendServer.Fail(201, "商品不存在");
			}
			JSONObject item = state.pick(sku, "skuId", "skuName", "skuLogo", "skuPrice", "attributes");
			item.put("goodsId", sku.getJSONObject("goods").getString("goodsId"));
			item.put("amount", String.valueOf(amount));
			item.put("storeId", line.getString("storeId"));
			lines.add(item);
			goodsPrice = goodsPrice.add(new BigDecimal(sku.getString("skuPrice")).multiply(new BigDecimal(amount)));
		}
		BigDecimal freight = goodsPrice.compareTo(FREE_FROM) >= 0 ? BigDecimal.ZERO : FREIGHT;
		JSONObject order = new JSONObject(true);
		order.put("skus", lines);
		order.put("goodsPrice", money(goodsPrice));
		order.put("freight", money(freight));
		order.put("payPrice", money(goodsPrice.add(freight)));
		return order;
	}

	static String money(BigDecimal value) {
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	static JSONObject step(String content, Date date) {
		JSONObject step = new JSONObject(true);
		step.put("content", content);
		step.put("time", time(date));
		return step;
	}
}
