/*
 * Checks the buy-now order preview that GoodsInfoActivityTest.buyNow leads to: the goods, address
 * and prices shown, picking another address, submitting, and the cashier's failed payment. A
 * second test covers an order the backend refuses because its address was deleted, and one that
 * fails with the server stopped; in both no activity is started.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import application.BaseGlobal;

import com.alibaba.fastjson.JSONObject;
import com.weltalia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import testsupport.AppRule;

/** Buying now: the order preview with its address and prices, submitting, and the cashier. */
@RunWith(RobolectricTestRunner.class)
public class OrderPreviewActivityTest {

	@Rule
	public AppRule app = new AppRule();

	@Test
	public void previewPicksAnAddressSubmitsAndThePaymentStaysUnpaid() {
		AppRule.signIn();
		// Size M of goods 5: price 239.00 with zero freight, so the amount to pay equals the
		// total.
		ActivityController<OrderPreviewActivity> controller = GoodsInfoActivityTest.buyNow("5", "M");
		OrderPreviewActivity preview = controller.get();
		assertTrue(AppRule.texts(preview.findViewById(R.id.order_orderpreview_llyt_goodsinfo))
				.containsAll(Arrays.asList("加厚车衣 M", "已选择 :\"M\"数量1")));
		assertEquals(Arrays.asList("王太太", "¥239.00", "-¥0.00", "¥239.00"), Arrays.asList(
				AppRule.text(preview, R.id.order_orderpreview_tv_username),
				AppRule.text(preview, R.id.order_orderpreview_tv_totalprice),
				AppRule.text(preview, R.id.order_orderpreview_tv_freight),
				AppRule.text(preview, R.id.order_orderpreview_tv_truepaymoney)));

		AppRule.click(preview.findViewById(R.id.order_orderpreview_rlyt_useraddress));
		UserAddressActivity addresses = AppRule.next(preview, UserAddressActivity.class);
		ListView rows = addresses.findViewById(R.id.self_userinfo_lv_receiveaddressmanager);
		AppRule.rows(rows);
		// Row 1 is another address; the preview shows it after it is paused and resumed.
		shadowOf(rows).performItemClick(1);
		controller.pause().resume();
		assertEquals("浙江省杭州市拱墅区石祥路368号", AppRule.text(preview, R.id.order_orderpreview_tv_useraddress));

		AppRule.click(preview.findViewById(R.id.order_orderpreview_tv_sendorder));
		PrePayActivity cashier = AppRule.next(preview, PrePayActivity.class);
		// The first order in the backend: user 1, status 1 unpaid, the picked address's consignee,
		// and 239.00 stored as a string.
		JSONObject order = app.backend.state.list("orders").getJSONObject(0);
		assertEquals(Arrays.asList("1", 1, "王先生", "239.00"), Arrays.asList(order.get("userId"), order.get("orderStatus"),
				order.get("consignee"), order.get("payPrice")));
		assertEquals(order.getString("orderNo"), cashier.getIntent().getStringExtra("ordernum"));

		AppRule.click(cashier.findViewById(R.id.prepay_rlyt_topay));
		// The cashier's payment fails with a toast ending in a code, the order stays at 1, and
		// BaseGlobal keeps address id 1 as the one picked.
		assertEquals("支付失败4000", AppRule.waitFor(AppRule::toast));
		assertEquals(1, order.get("orderStatus"));
		assertEquals("1", BaseGlobal.USER_RECEIVEADDRESSID);
	}

	@Test
	public void aRefusedOrFailedOrderOpensNoCashier() {
		AppRule.signIn();
		// The goods has no picture.
		app.backend.state.find("goods", "goodsId", "5").getJSONArray("skus").getJSONObject(1).put("skuLogo", "");
		OrderPreviewActivity preview = GoodsInfoActivityTest.buyNow("5", "M").get();
		// The address was deleted elsewhere meanwhile.
		app.backend.state.list("addresses").remove(app.backend.state.find("addresses", "addressId", BaseGlobal.USER_RECEIVEADDRESSID));
		AppRule.click(preview.findViewById(R.id.order_orderpreview_tv_sendorder));
		// The backend refuses with its own message, shown as a toast, and no activity is started.
		assertEquals("地址不存在", AppRule.waitFor(AppRule::toast));
		assertNull(shadowOf(preview).getNextStartedActivity());

		// With the server stopped, the same button shows the network error and still starts
		// nothing.
		app.backend.stop();
		AppRule.click(preview.findViewById(R.id.order_orderpreview_tv_sendorder));
		assertEquals("网络错误，请重新尝试！", AppRule.waitFor(AppRule::toast));
		assertNull(shadowOf(preview).getNextStartedActivity());
	}
}
