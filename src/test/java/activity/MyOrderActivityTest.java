/*
 * Exercises the order screens against the rule's backend after signing in: placeOrder places
 * orders through the real buy-now path, then outside() edits their backend records to model
 * payment or shipping that the app does not perform itself. Detail screens are opened from an
 * intent that carries orderId and orderStatus, and the list screen from one whose choose extra
 * selects the status tab. The tests check the rows and texts shown, that they fit on screen, and
 * the backend records after each action: cancelling, paying, confirming receipt per parcel,
 * tracking, and reviewing each goods. Records are live JSONObjects in the backend state, so
 * changes made here are seen by the next request.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.weltalia.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.AppRule;

/** My orders: the status tabs, deleting, the detail with cancel and pay, receipt, tracking, review. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	@Rule
	public AppRule app = new AppRule();

	/**
	 * Every test here needs a signed-in user before it places orders.
	 */
	@Before
	public void signIn() {
		AppRule.signIn();
	}

	/** Buys a goods now through its detail and the order preview; the placed order, unpaid. */
	private JSONObject placeOrder(String goodsId) {
		// The count before submitting is the index the new order takes in the backend list; the
		// test waits until the list grows past it and returns that entry.
		OrderPreviewActivity preview = GoodsInfoActivityTest.buyNow(goodsId).get();
		int placed = app.backend.state.list("orders").size();
		AppRule.click(preview.findViewById(R.id.order_orderpreview_tv_sendorder));
		AppRule.waitFor(() -> app.backend.state.list("orders").size() > placed);
		return app.backend.state.list("orders").getJSONObject(placed);
	}

	/** What happens outside the app: the payment provider's notice, or the store shipping. */
	private void outside(JSONObject order, int status) {
		// Tests here read the results as status numbers, e.g. 4 after a cancel, 5 once every
		// parcel is received and 6 after a review.
		order.put("orderStatus", status);
		// Only status 3 adds data: the first shipment gets an id, a carrier name and a tracking
		// number ending in the order id, e.g. SF12345678901 for order 1, and a shipped entry is
		// added to the track.
		if (status == 3) {
			JSONObject shipment = order.getJSONArray("shipments").getJSONObject(0);
			shipment.put("shippingId", "S" + order.getString("orderId"));
			shipment.put("shippingName", "顺丰速运");
			shipment.put("trackingNumber", "SF1234567890" + order.getString("orderId"));
			order.getJSONArray("track").add(JSONObject.parseObject("{\"content\":\"商品已发货\",\"time\":\"2026-12-18 10:00:00\"}"));
		}
	}

	/**
	 * The detail counts as loaded once the order number text is not empty; both extras are passed
	 * as strings, so orderStatus is read with getString even when outside() stored an int.
	 */
	private <T extends android.app.Activity> T open(Class<T> screen, JSONObject order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", order.getString("orderId"))
				.putExtra("orderStatus", order.getString("orderStatus"));
		T detail = Robolectric.buildActivity(screen, intent).setup().get();
		AppRule.waitFor(() -> AppRule.text(detail, R.id.orderinfo_tv_ordernum).length() > 0);
		return detail;
	}

	/**
	 * Switching tabs can put a different ListView under this id, so callers look it up again
	 * instead of keeping one.
	 */
	private ListView orders(MyOrderActivity screen) {
		return screen.findViewById(R.id.myorder_lv_all);
	}

	@Test
	public void tabsListOrdersByStatusAndSwipeDeletes() {
		// Three orders: goods 3 left unpaid with its picture cleared, goods 4 moved to status 2
		// and goods 7 to status 3; choose 1 opens the tab that lists only the unpaid one.
		JSONObject unpaid = placeOrder("3");
		unpaid.getJSONArray("skus").getJSONObject(0).put("skuLogo", "");
		outside(placeOrder("4"), 2);
		outside(placeOrder("7"), 3);
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent().putExtra("choose", 1)).setup();
		MyOrderActivity screen = controller.get();
		ListView list = orders(screen);
		assertEquals(1, AppRule.rows(list).getCount());
		assertTrue(AppRule.row(list, 0).containsAll(Arrays.asList("订单编号：" + unpaid.getString("orderNo"), "未付款",
				"橡胶脚垫", "¥89.00", "共1件")));
		AppRule.showsInFull(AppRule.rowView(list, 0), "订单编号：" + unpaid.getString("orderNo"), "未付款", "橡胶脚垫", "¥89.00", "共1件");

		AppRule.click(screen.findViewById(R.id.self_myorder_llyt_notreceive));
		// The not-received tab must show the shipped order first.
		AppRule.waitFor(() -> orders(screen).getAdapter() != null && AppRule.row(orders(screen), 0).contains("有骨雨刮"));
		AppRule.click(screen.findViewById(R.id.self_myorder_llyt_allorders));
		// The all tab is ready once a new ListView holding three orders is there; the lambda gives
		// null until then.
		ListView all = AppRule.waitFor(() -> orders(screen) != list && orders(screen).getAdapter() != null
				&& orders(screen).getAdapter().getCount() == 3 ? orders(screen) : null);
		AppRule.waitFor(() -> all.getChildCount() == 3);
		// Child 0 is the newest order; swiping it open from near the right edge and deleting it
		// leaves two orders in the backend and in the adapter.
		View newest = all.getChildAt(0);
		AppRule.drag(all, all.getWidth() - 20, newest.getTop() + newest.getHeight() / 2, -250, 0);
		AppRule.click(AppRule.withText(newest, "删除"));
		AppRule.waitFor(() -> app.backend.state.list("orders").size() == 2);
		assertEquals(2, all.getAdapter().getCount());

		// A reload that fails says so and keeps the rows shown.
		app.backend.stop();
		// The reload on resume fails with the server down: the error toast shows and the adapter
		// keeps its two rows.
		controller.pause().resume();
		assertEquals("网络错误，请重新尝试！", AppRule.waitFor(AppRule::toast));
		assertEquals(2, all.getAdapter().getCount());
	}

	@Test
	public void detailCancelsAnUnpaidOrderPaysAnotherAndOpensItsGoods() {
		JSONObject first = placeOrder("3");
		first.getJSONArray("skus").getJSONObject(0).put("skuLogo", "");
		JSONObject second = placeOrder("4");
		OrderInfoActivity detail = open(OrderInfoActivity.class, first);
		assertEquals("待付款", AppRule.text(detail, R.id.orderinfo_tv_orderstatustext));
		assertTrue(AppRule.texts(detail.findViewById(R.id.orderinfo_llyt_goodsinfo)).containsAll(
				Arrays.asList("橡胶脚垫", "¥89.00", "x1")));
		// Prices add up: 89.00 for the goods plus 10.0 freight gives 99.00 to pay.
		assertEquals(Arrays.asList("王太太", "¥89.00", "+¥10.0", "¥99.00"), Arrays.asList(
				AppRule.text(detail, R.id.orderinfo_llyt_tv_username),
				AppRule.text(detail, R.id.orderinfo_tv_goodstotalprice),
				AppRule.text(detail, R.id.orderinfo_tv_freightprice),
				AppRule.text(detail, R.id.orderinfo_tv_realitypay)));
		AppRule.click(detail.findViewById(R.id.orderinfo_paycancel));
		assertEquals("订单已取消", AppRule.waitFor(AppRule::toast));
		// Cancelling sets the backend status to the int 4.
		assertEquals(4, first.get("orderStatus"));
		// A detail opened from a list loaded before the cancel shows what the order is now.
		Intent stale = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class)
				.putExtra("orderId", first.getString("orderId")).putExtra("orderStatus", "1");
		// The intent claims status 1, but the screen shows the cancelled status it loads and hides
		// the pay button.
		OrderInfoActivity again = Robolectric.buildActivity(OrderInfoActivity.class, stale).setup().get();
		AppRule.waitFor(() -> AppRule.text(again, R.id.orderinfo_tv_orderstatustext).equals("已取消"));
		assertFalse(again.findViewById(R.id.orderinfo_paynow).isShown());

		OrderInfoActivity other = open(OrderInfoActivity.class, second);
		// Paying the second order opens PrePayActivity with that order's number in the ordernum
		// extra.
		AppRule.click(other.findViewById(R.id.orderinfo_paynow));
		PrePayActivity cashier = AppRule.next(other, PrePayActivity.class);
		assertEquals(second.getString("orderNo"), cashier.getIntent().getStringExtra("ordernum"));

		// The goods row is the parent of the view showing the goods name; tapping it opens that
		// goods' detail.
		AppRule.click((View) AppRule.withText(other.findViewById(R.id.orderinfo_llyt_goodsinfo), "冰丝座垫").getParent());
		GoodsInfoActivity goods = AppRule.next(other, GoodsInfoActivity.class);
		AppRule.waitFor(() -> AppRule.text(goods, R.id.goodsinfo_tv_goodsname).equals("冰丝座垫"));
	}

	@Test
	public void shippedOrderIsReceivedAndTracked() {
		JSONObject order = placeOrder("7");
		outside(order, 3);
		// The store sent the goods in two parcels.
		JSONObject parcel = (JSONObject) order.getJSONArray("shipments").getJSONObject(0).clone();
		parcel.put("shippingId", "S2");
		parcel.put("trackingNumber", "YT0002");
		order.getJSONArray("shipments").add(parcel);
		// choose 3 opens the shipped tab; the row click only records the started intent, which is
		// then built into OrderSendInfoActivity by hand.
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent().putExtra("choose", 3)).setup().get();
		AppRule.rows(orders(screen));
		shadowOf(orders(screen)).performItemClick(0);
		ActivityController<OrderSendInfoActivity> controller = Robolectric.buildActivity(OrderSendInfoActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		OrderSendInfoActivity shipped = controller.get();
		View goods = shipped.findViewById(R.id.orderinfo_llyt_goodsinfo);
		AppRule.waitFor(() -> AppRule.texts(goods).contains("物流公司：顺丰速运"));
		assertTrue(AppRule.texts(goods).containsAll(Arrays.asList("物流编号：SF12345678901", "有骨雨刮", "查看物流")));
		AppRule.showsInFull(goods, "物流公司：顺丰速运", "物流编号：SF12345678901");
		// The carrier and the tracking number sit side by side: the carrier text's right edge is
		// not past the number's left edge.
		assertTrue(AppRule.withText(goods, "物流公司：顺丰速运").getRight() <= AppRule.withText(goods, "物流编号：SF12345678901").getLeft());
		// One parcel confirmed, then the screen comes back and shows both to confirm again.
		View firstConfirm = AppRule.allWithText(goods, "确认收货").get(0);
		AppRule.click(firstConfirm);
		// After the resume the screen rebuilds its parcel views: two confirm buttons again, and
		// new ones, so the earlier reference is not used.
		controller.pause().resume();
		AppRule.waitFor(() -> AppRule.allWithText(goods, "确认收货").size() == 2 && AppRule.allWithText(goods, "确认收货").get(0) != firstConfirm);
		ArrayList<View> confirms = AppRule.allWithText(goods, "确认收货");
		AppRule.click(confirms.get(0));
		AppRule.settle();
		// Confirming one parcel keeps the order at 3; the second confirm moves it to 5, and both
		// shipments end up marked received.
		assertEquals(3, order.getIntValue("orderStatus"));
		AppRule.click(confirms.get(1));
		AppRule.waitFor(() -> order.getIntValue("orderStatus") == 5);
		assertTrue(parcel.getBooleanValue("received") && order.getJSONArray("shipments").getJSONObject(0).getBooleanValue("received"));

		// The second parcel's track link opens the tracking screen for this order's id.
		AppRule.click(AppRule.allWithText(goods, "查看物流").get(1));
		assertEquals(order.getString("orderId"), AppRule.next(shipped, OrderStatusActivity.class).getIntent().getStringExtra("orderId"));

		// The order status row opens the same screen, with three steps, confirmed receipt last,
		// and the status now awaiting review.
		AppRule.click(shipped.findViewById(R.id.orderinfo_rlyt_orderstatus));
		OrderStatusActivity track = AppRule.next(shipped, OrderStatusActivity.class);
		ListView steps = track.findViewById(R.id.list);
		assertEquals(3, AppRule.rows(steps).getCount());
		assertEquals("已确认收货", AppRule.row(steps, 2).get(0));
		assertEquals("待评价", AppRule.text(track, R.id.orderstatus_orderstatus));
	}

	@Test
	public void reviewSendsAScoreAndTextPerGoodsToTheirCommentLists() {
		JSONObject order = placeOrder("4");
		// A copy of the goods row pointed at goods 3, so one order holds two goods to review.
		JSONObject second = (JSONObject) order.getJSONArray("skus").getJSONObject(0).clone();
		second.putAll(JSONObject.parseObject("{\"skuId\": \"7\", \"goodsId\": \"3\", \"skuName\": \"橡胶脚垫\"}"));
		order.getJSONArray("skus").add(second);
		// The order is moved to 5 before its detail opens, and the review button is tapped there.
		outside(order, 5);
		OrderInfoActivity detail = open(OrderInfoActivity.class, order);
		AppRule.click(detail.findViewById(R.id.orderinfo_access));
		SendAccessActivity review = AppRule.next(detail, SendAccessActivity.class);
		ViewGroup rows = review.findViewById(R.id.access_llyt_group);
		AppRule.showsInFull(rows, "冰丝座垫", "橡胶脚垫");
		// Submitting with nothing written is refused with a toast, and the screen stays open.
		AppRule.click(review.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		assertEquals("请填写评价内容", AppRule.waitFor(AppRule::toast));
		assertFalse(review.isFinishing());

		((RatingBar) rows.getChildAt(1)).setRating(3);
		((EditText) rows.getChildAt(2)).setText("坐着很凉快");
		((EditText) rows.getChildAt(5)).setText("好清洗");
		// Each goods takes three children of the group, so the first goods' rating and text are
		// children 1 and 2 and the second's text is child 5; only the first goods gets a rating.
		assertEquals("发表", AppRule.text(review, R.id.car_backandcancelbutton_tv_cancel));
		AppRule.click(review.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		assertEquals("评价成功", AppRule.waitFor(AppRule::toast));
		assertTrue(review.isFinishing());
		// Each goods' comment list shows the new comment first, with the reviewer's name and that
		// goods' text, and the order moves to 6.
		assertTrue(comments("4").containsAll(Arrays.asList("车主小王", "坐着很凉快")));
		assertTrue(comments("3").containsAll(Arrays.asList("车主小王", "好清洗")));
		assertEquals(6, order.get("orderStatus"));
	}

	/** The texts of the newest comment of a goods, as its comment list shows it. */
	private static java.util.List<String> comments(String goodsId) {
		// Opens a new comment list screen for the goods, waits for its rows and returns the texts
		// of row 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessListActivity.class).putExtra("goodsId", goodsId);
		AccessListActivity list = Robolectric.buildActivity(AccessListActivity.class, intent).setup().get();
		ListView comments = list.findViewById(R.id.goodsinfo_access_lv);
		AppRule.rows(comments);
		return AppRule.row(comments, 0);
	}
}
