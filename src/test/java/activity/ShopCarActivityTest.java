/*
 * Exercises the cart screen and the maintenance-package screen as a signed-in user against the
 * rule's backend. Each test fills the cart or opens a screen, then reads totals and rows off the
 * views and clicks controls. Intents the screens start are followed by building the next activity
 * by hand from them. Results are checked both in the visible text and in the backend's state
 * lists. The helpers `entry` and `total` find a goods row inside the first store group and read
 * the bottom total, so most steps wait on one of them.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import application.BaseGlobal;

import com.weltalia.R;

import entity.SkuIntentItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import testsupport.AppRule;

/** The cart, and the maintenance packages. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarActivityTest {

	@Rule
	public AppRule app = new AppRule();

	@Before
	public void signIn() {
		// Sign-in runs before each test because every cart and checkout path here is driven as a
		// signed-in user, and no test relies on another having signed in.
		AppRule.signIn();
	}

	/** The entry of the cart that shows a goods name. */
	private View entry(ShopCarActivity cart, String name) {
		ListView stores = cart.findViewById(R.id.car_shopcar_listview);
		// Rows are bound after the cart data arrives, and before that `getChildAt(0)` would return
		// null, so the wait comes before any child is read.
		AppRule.waitFor(() -> stores.getChildCount() > 0);
		// Only the first store group is searched, so the goods looked for must belong to the first
		// store the cart shows.
		ViewGroup entries = stores.getChildAt(0).findViewById(R.id.car_shopcar_lv);
		for (int i = 0; i < entries.getChildCount(); i++) {
			if (AppRule.texts(entries.getChildAt(i)).contains(name)) {
				return entries.getChildAt(i);
			}
		}
		// A missing row fails the test with the goods name as its message, instead of a null
		// pointer further on.
		throw new AssertionError(name);
	}

	private String total(ShopCarActivity cart) {
		// The text includes its label and currency sign, so callers compare whole strings such as
		// "合计：¥128.00".
		return AppRule.text(cart, R.id.car_shopcar_bottom_tv_totalpay);
	}

	@Test
	public void cartChangesAmountsChecksDeletesAndChecksOut() {
		// Goods "3" shows as ¥89.00 and goods "7" as ¥39.00, so the first total is 89 + 39 = 128.
		GoodsInfoActivityTest.addToCart("3");
		GoodsInfoActivityTest.addToCart("7");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(main.findViewById(R.id.car_llyt_shopcar));
		// The cart is built from the intent the cart tab started, so it gets whatever extras that
		// tab puts there.
		ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ShopCarActivity cart = controller.get();
		AppRule.waitFor(() -> total(cart).equals("合计：¥128.00"));
		assertTrue(AppRule.texts(cart.findViewById(R.id.car_shopcar_listview)).containsAll(
				Arrays.asList("车服务半山店", "橡胶脚垫", "¥89.00", "有骨雨刮", "¥39.00")));

		// One more of the ¥89.00 goods: 2 × 89 + 39 = 217.
		AppRule.click(entry(cart, "橡胶脚垫").findViewById(R.id.shopcar_list_item_tv_plusgoodscount));
		AppRule.waitFor(() -> total(cart).equals("合计：¥217.00"));
		// The new total must fit fully in the bottom bar, and its right edge must not pass the
		// left edge of the other bottom button.
		AppRule.showsInFull(cart.findViewById(R.id.car_shopcar_rlyt), "合计：¥217.00");
		assertTrue(cart.findViewById(R.id.car_shopcar_bottom_tv_totalpay).getRight() <= cart.findViewById(R.id.car_shopcar_bottom_tv_other).getLeft());
		// Unchecking the ¥39.00 entry drops it from the total, 217 − 39 = 178. This is asserted
		// without waiting, so the recount happens on the click itself.
		AppRule.click(entry(cart, "有骨雨刮").findViewById(R.id.shopcar_list_item_cb));
		assertEquals("合计：¥178.00", total(cart));

		AppRule.click(cart.findViewById(R.id.car_shopcar_bottom_right_tvbutton));
		// Type "0" marks a cart checkout, against "1" for the maintenance package further down.
		// Only cart id "1" goes to the preview, because the unchecked entry stays behind.
		Intent previewIntent = shadowOf(cart).getNextStartedActivity();
		assertEquals("0", previewIntent.getStringExtra("type"));
		SkuIntentItem checkedOut = (SkuIntentItem) previewIntent.getSerializableExtra("orderpreviewsku");
		assertEquals(Arrays.asList("1"), checkedOut.getCartIds());
		OrderPreviewActivity preview = Robolectric.buildActivity(OrderPreviewActivity.class, previewIntent).setup().get();
		AppRule.waitFor(() -> AppRule.text(preview, R.id.order_orderpreview_tv_truepaymoney).equals("¥178.00"));
		AppRule.click(preview.findViewById(R.id.order_orderpreview_tv_sendorder));
		// Sending the order has to open the prepay screen.
		AppRule.next(preview, PrePayActivity.class);

		// Pausing and resuming makes the cart reload. The checked-out entry is gone, so the total
		// is 0.00, while the unchecked entry keeps one backend cart record.
		controller.pause().resume();
		AppRule.waitFor(() -> total(cart).equals("合计：¥0.00"));
		assertEquals(1, app.backend.state.list("carts").size());
		// The same goods from a second store comes in checked; deleting it leaves the first store's.
		BaseGlobal.USER_STOREID = "2";
		// The same goods is added with the current store set to "2".
		GoodsInfoActivityTest.addToCart("7");
		controller.pause().resume();
		// Only the new entry comes in checked, so the total is its price alone.
		AppRule.waitFor(() -> total(cart).equals("合计：¥39.00"));
		// The other bottom button deletes the checked entries. One entry is left, and the
		// remaining backend record still has store "1".
		AppRule.click(cart.findViewById(R.id.car_shopcar_bottom_tv_other));
		AppRule.waitFor(() -> ((ListView) cart.findViewById(R.id.car_shopcar_listview)).getAdapter().getCount() == 1);
		assertEquals("1", app.backend.state.list("carts").getJSONObject(0).getString("storeId"));
	}

	@Test
	public void minusAtOneTakesTheEntryOut() {
		GoodsInfoActivityTest.addToCart("3");
		// Built without extras, straight on the cart.
		ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		// Minus on a count of one removes the cart record instead of leaving it at zero.
		AppRule.click(entry(cart, "橡胶脚垫").findViewById(R.id.shopcar_list_item_tv_minusgoodscount));
		AppRule.waitFor(() -> app.backend.state.list("carts").isEmpty());
	}

	@Test
	public void maintenancePackageChangesItemsAndChecksOut() {
		// Category "30" is the one the home tab's maintenance cell sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTainActivity.class).putExtra("goodsCategoryId", "30");
		MainTainActivity tain = Robolectric.buildActivity(MainTainActivity.class, intent).setup().get();
		// Three items come to 348, of which the oil row is ¥268.00.
		AppRule.waitFor(() -> AppRule.text(tain, R.id.maintain_tv_totalprice).equals("合计：¥348.00"));
		ListView items = tain.findViewById(R.id.maintain_lv);
		assertEquals("机油滤芯", AppRule.row(items, 1).get(2));
		// The user's other car takes its own oil filter.
		BaseGlobal.USER_CARCATEGORYID = "5018";
		// The second screen reuses the same intent, and the car category global is read when a
		// screen loads. It picks up the other car's filter and a total 7 higher, 355, while the
		// first screen's rows are left as they were.
		MainTainActivity other = Robolectric.buildActivity(MainTainActivity.class, intent).setup().get();
		AppRule.waitFor(() -> AppRule.text(other, R.id.maintain_tv_totalprice).equals("合计：¥355.00"));
		assertEquals("本田原厂机油滤芯", AppRule.row(other.findViewById(R.id.maintain_lv), 1).get(2));
		// `items` belongs to the first screen, so these asserts check its rows after the second
		// screen has loaded.
		assertEquals(Arrays.asList("机油", "每5000公里或半年更换", "全合成机油 4L", "¥268.00", "x1"), AppRule.row(items, 0));
		AppRule.showsInFull(AppRule.rowView(items, 0), "机油", "每5000公里或半年更换", "全合成机油 4L", "¥268.00", "x1");
		assertEquals("3项", AppRule.text(tain, R.id.maintain_tv_maintain_num));

		AppRule.click(tain.findViewById(R.id.maintain_rlyt_maintain_num));
		// The chooser is opened for a result. Its request intent is used both to build the chooser
		// and later to route the result back.
		ShadowActivity.IntentForResult request = shadowOf(tain).getNextStartedActivityForResult();
		Activity list = Robolectric.buildActivity(TainListActivity.class, request.intent).setup().get();
		ListView choices = list.findViewById(R.id.tainslist_lv);
		// Of five choices, rows 3 and 4 are toggled, and the confirm label counts them as 2.
		assertEquals(5, AppRule.rows(choices).getCount());
		AppRule.click(AppRule.rowView(choices, 3).findViewById(R.id.tainlist_item_rlyt_top));
		AppRule.click(AppRule.rowView(choices, 4).findViewById(R.id.tainlist_item_rlyt_top));
		assertEquals("确定(2)", AppRule.text(list, R.id.tainslist_tv_confirm));
		// A checked row's view, reused for an unchecked item, shows that item unchecked.
		View reused = AppRule.rowView(choices, 3);
		// Row 0's item is bound into the view of the checked row 3, and the checkbox has to come
		// out unchecked.
		choices.getAdapter().getView(0, reused, choices);
		assertFalse(((CheckBox) reused.findViewById(R.id.tainlist_item_cb_right)).isChecked());
		AppRule.click(list.findViewById(R.id.tainslist_tv_confirm));
		// Robolectric does not pass results between activities by itself. The chooser's result
		// code and intent are handed to the package screen explicitly.
		shadowOf(tain).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The package now holds just the two chosen items, in that order, for a total of 133.
		AppRule.waitFor(() -> AppRule.text(tain, R.id.maintain_tv_totalprice).equals("合计：¥133.00"));
		assertEquals(Arrays.asList("空调滤芯", "刹车油"), Arrays.asList(AppRule.row(items, 0).get(0), AppRule.row(items, 1).get(0)));

		AppRule.click(tain.findViewById(R.id.maintain_topay));
		Intent previewIntent = shadowOf(tain).getNextStartedActivity();
		// Type "1" marks a package checkout. The preview shows the same 133 and lists the items
		// with their quantity.
		assertEquals("1", previewIntent.getStringExtra("type"));
		OrderPreviewActivity preview = Robolectric.buildActivity(OrderPreviewActivity.class, previewIntent).setup().get();
		AppRule.waitFor(() -> AppRule.text(preview, R.id.order_orderpreview_tv_truepaymoney).equals("¥133.00"));
		assertTrue(AppRule.texts(preview.findViewById(R.id.order_orderpreview_llyt_goodsinfo))
				.containsAll(Arrays.asList("空调滤芯", "刹车油 1L", "已选择  数量:1")));

		// Offline, the items never arrive: 确定 hands back none.
		app.backend.stop();
		// The chooser is rebuilt from the same request with the backend stopped. `settle` lets the
		// failed load run out before confirm is clicked, and confirm still finishes the screen.
		Activity offline = Robolectric.buildActivity(TainListActivity.class, request.intent).setup().get();
		AppRule.settle();
		AppRule.click(offline.findViewById(R.id.tainslist_tv_confirm));
		assertTrue(offline.isFinishing());
	}
}
