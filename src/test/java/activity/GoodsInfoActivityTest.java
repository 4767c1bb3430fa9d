/*
 * Robolectric tests that drive the goods screens against the test backend kept by AppRule, signing
 * in before each test. The detail, addToCart and buyNow helpers open a goods detail, wait for its
 * name to appear and then work through the attribute popup. Assertions check the shown texts, the
 * started intents and the backend's stored state, such as the cart row's SKU and amount.
 * AppRule.waitFor is used wherever an assertion depends on data that arrives after the screen is
 * built.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.weltalia.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import testsupport.AppRule;

/** Goods: a category's list and its sorting, the detail with SKUs, cart and buying, comments, search, the market. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoActivityTest {

	@Rule
	public AppRule app = new AppRule();

	@Before
	public void signIn() {
		// Runs before each test, so each screen here opens with a signed-in user.
		AppRule.signIn();
	}

	static GoodsInfoActivity detail(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
				.putExtra("goodsId", goodsId).putExtra("fromType", 2);
		GoodsInfoActivity detail = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
		// setup() brings the detail through resume; waiting for the name text means the helper
		// returns a detail whose goods data has loaded.
		AppRule.waitFor(() -> AppRule.text(detail, R.id.goodsinfo_tv_goodsname).length() > 0);
		return detail;
	}

	/** Puts a goods into the cart through its detail and its popup. */
	static void addToCart(String goodsId) {
		GoodsInfoActivity detail = detail(goodsId);
		AppRule.click(detail.findViewById(R.id.goodsinfo_tv_addtocarts));
		// The popup's own add button confirms the choice; the detail's button only opens the
		// popup.
		AppRule.click(AppRule.popup().findViewById(R.id.goodsinfo_attribute_tv_addtocarts));
		// Success is judged by the toast alone; the cart contents are checked only in the tests
		// that need them.
		assertEquals("加入购物车成功", AppRule.waitFor(AppRule::toast));
	}

	/** Buys a goods now through its detail and its popup, picking the values given; the order preview that opens, priced. */
	static ActivityController<OrderPreviewActivity> buyNow(String goodsId, String... values) {
		GoodsInfoActivity detail = detail(goodsId);
		AppRule.click(detail.findViewById(R.id.goodsinfo_tv_buyatnow));
		for (String value : values) {
			// The popup is looked up again for each value, so each value must be a text that this
			// goods' popup shows.
			AppRule.click(AppRule.withText(AppRule.popup(), value));
		}
		AppRule.click(AppRule.popup().findViewById(R.id.goodsinfo_attribute_tv_buyatnow));
		// The preview is built from the intent the detail started, so it gets the extras the
		// detail passed.
		ActivityController<OrderPreviewActivity> controller = Robolectric.buildActivity(OrderPreviewActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		// Waits for the payable amount, so callers get a preview whose prices have loaded.
		AppRule.waitFor(() -> AppRule.text(controller.get(), R.id.order_orderpreview_tv_truepaymoney).length() > 0);
		return controller;
	}

	/**
	 * Returns the first text in the row that starts with the yuan sign, or null; this skips names
	 * and tags, whose number varies from row to row.
	 */
	private String price(ListView list, int row) {
		for (String text : AppRule.row(list, row)) {
			if (text.startsWith("¥")) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void goodsListSortsByPriceBothWaysAndOpensAGoods() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("goodsCategoryId", "21");
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		ListView rows = list.findViewById(R.id.goodslist_item_lv);
		// Category 21 holds three goods; row 0 shows the name, two tags, the price and the sold
		// count.
		assertEquals(3, AppRule.rows(rows).getCount());
		assertEquals(Arrays.asList("全包围汽车脚垫", "包安装", "七天退换", "¥298.00", "已售出320份"), AppRule.row(rows, 0));
		AppRule.click(list.findViewById(R.id.goodslist_item_llyt_byprice));
		// The first click on the price sort orders the rows descending, the second ascending.
		assertEquals(Arrays.asList("¥298.00", "¥158.00", "¥89.00"), Arrays.asList(price(rows, 0), price(rows, 1), price(rows, 2)));
		AppRule.click(list.findViewById(R.id.goodslist_item_llyt_byprice));
		assertEquals(Arrays.asList("¥89.00", "¥158.00", "¥298.00"), Arrays.asList(price(rows, 0), price(rows, 1), price(rows, 2)));
		// After the ascending sort, row 0 is the goods at ¥89.00, and its detail must show that
		// goods' name.
		shadowOf(rows).performItemClick(0);
		GoodsInfoActivity detail = AppRule.next(list, GoodsInfoActivity.class);
		AppRule.waitFor(() -> AppRule.text(detail, R.id.goodsinfo_tv_goodsname).equals("橡胶脚垫"));
	}

	@Test
	public void detailPicksASkuAddsItToTheCartAndBuysIt() {
		// The picture list loads the carousel's picture too; cached, it can't take the carousel's load from it.
		ImageLoader.getInstance().loadImageSync(app.backend.url() + "img/goods.png", new ImageSize(414, 414),
				new DisplayImageOptions.Builder().cacheInMemory(true).build());
		GoodsInfoActivity detail = detail("1");
		// Goods 1's name, price and bought count as the backend holds them.
		assertEquals(Arrays.asList("全包围汽车脚垫", "¥298.00", "已有320人购买"), Arrays.asList(AppRule.text(detail, R.id.goodsinfo_tv_goodsname),
				AppRule.text(detail, R.id.goodsinfo_tv_goodsprice), AppRule.text(detail, R.id.goodsinfo_tv_goodshavebuy)));
		ViewPager carousel = detail.findViewById(R.id.goodsinfo_head_vp);
		// Three carousel pages; the wait passes once any built page has a drawable, since only the
		// pages the pager has built are its children.
		assertEquals(3, carousel.getAdapter().getCount());
		AppRule.waitFor(() -> {
			for (int i = 0; i < carousel.getChildCount(); i++) {
				if (((ImageView) carousel.getChildAt(i).findViewById(R.id.outletinfo_head_viewpager_item)).getDrawable() != null) {
					return true;
				}
			}
			return false;
		});

		AppRule.click(detail.findViewById(R.id.goodsinfo_tv_addtocarts));
		View popup = AppRule.popup();
		// The popup lists both attributes together with their values.
		assertTrue(AppRule.texts(popup).containsAll(Arrays.asList("颜色", "黑色", "米色", "材质", "皮革", "丝圈")));
		AppRule.click(AppRule.withText(popup, "米色"));
		AppRule.click(AppRule.withText(popup, "丝圈"));
		// The attribute line quotes each chosen value, in attribute order, with no separator.
		assertEquals("\"米色\"\"丝圈\"", AppRule.text(detail, R.id.goodsinfo_tv_attribute));
		// One click on plus raises the amount to 2, which the stored cart row shows.
		AppRule.click(popup.findViewById(R.id.goodsinfo_pop_tv_plusgoodscount));
		AppRule.click(popup.findViewById(R.id.goodsinfo_attribute_tv_addtocarts));
		assertEquals("加入购物车成功", AppRule.waitFor(AppRule::toast));
		JSONObject cart = app.backend.state.list("carts").getJSONObject(0);
		// This colour and material pair resolves to SKU 4; skuId and storeId are stored as strings
		// and the amount as a number.
		assertEquals(Arrays.asList("4", 2, "1"), Arrays.asList(cart.get("skuId"), cart.get("amount"), cart.get("storeId")));

		AppRule.click(detail.findViewById(R.id.goodsinfo_tv_buyatnow));
		AppRule.click(AppRule.popup().findViewById(R.id.goodsinfo_attribute_tv_buyatnow));
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// No values are picked again, since the earlier choice is kept, and the preview is started
		// with type "2".
		assertEquals("2", preview.getStringExtra("type"));

		AppRule.click(detail.findViewById(R.id.goods_info_access));
		AccessListActivity comments = AppRule.next(detail, AccessListActivity.class);
		ListView list = comments.findViewById(R.id.goodsinfo_access_lv);
		assertEquals(2, AppRule.rows(list).getCount());
		// Each comment row shows the author, the date and the text.
		assertEquals(Arrays.asList("车主小王", "2026-11-20", "颜色和车内很搭。"), AppRule.row(list, 0));
	}

	@Test
	public void theAttributeRowChoosesOneValueABuysAndTheServiceLineDialsOnConfirm() {
		GoodsInfoActivity detail = detail("5");
		AppRule.click(detail.findViewById(R.id.goodsinfo_rlyt_attribute));
		// Clicking S, then M, then S leaves only S chosen, because a click replaces the
		// attribute's value rather than adding one.
		for (String value : new String[] { "S", "M", "S" }) {
			AppRule.click(AppRule.withText(AppRule.popup(), value));
		}
		assertEquals("\"S\"", AppRule.text(detail, R.id.goodsinfo_tv_attribute));
		AppRule.click(AppRule.popup().findViewById(R.id.goodsinfo_attribute_tv_buyatnow));
		assertEquals(OrderPreviewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		AppRule.click(detail.findViewById(R.id.goodsinfo_service_tel));
		// The dialog's button text sits in a child of the clickable view, hence the click on its
		// parent.
		AppRule.click((View) AppRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").getParent());
		// Cancel starts nothing, while confirm starts a call intent.
		assertNull(shadowOf(detail).getNextStartedActivity());
		AppRule.click(detail.findViewById(R.id.goodsinfo_service_tel));
		AppRule.click((View) AppRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").getParent());
		assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void aGoodsWithoutAttributesHasItsOnlySku() {
		addToCart("3");
		// Goods 3 has no attributes, so adding it needs no pick and stores its single SKU, 7.
		assertEquals("7", app.backend.state.list("carts").getJSONObject(0).get("skuId"));
	}

	@Test
	public void searchListsMatchingGoods() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.mainpage_search_ed_input)).setText("雨刮");
		AppRule.click(search.findViewById(R.id.car_search_tv));
		ListView rows = search.findViewById(R.id.search_lv);
		assertEquals(2, AppRule.rows(rows).getCount());
		assertEquals("有骨雨刮", AppRule.row(rows, 0).get(0));
		// A row's view reused for another goods shows that goods' tags.
		assertEquals(AppRule.row(rows, 1), AppRule.texts(rows.getAdapter().getView(1, AppRule.rowView(rows, 0), rows)));
		shadowOf(rows).performItemClick(1);
		GoodsInfoActivity detail = AppRule.next(search, GoodsInfoActivity.class);
		AppRule.waitFor(() -> AppRule.text(detail, R.id.goodsinfo_tv_goodsname).equals("无骨雨刮"));

		((EditText) search.findViewById(R.id.mainpage_search_ed_input)).setText("轮胎");
		AppRule.click(search.findViewById(R.id.car_search_tv));
		// A search with no match hides the list and shows the empty view instead.
		AppRule.waitFor(() -> !rows.isShown());
		assertTrue(search.findViewById(R.id.oder_noorder).isShown());
	}

	@Test
	public void marketListsCategoriesAndOpensOne() {
		CarUseMarketActivity market = Robolectric.buildActivity(CarUseMarketActivity.class).setup().get();
		ListView left = market.findViewById(R.id.carusemarket_lv_left);
		ListView right = market.findViewById(R.id.carusemarket_lv_right);
		assertEquals(4, AppRule.rows(left).getCount());
		// The right list fills with the first category's three subcategories once they load.
		AppRule.waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() == 3);
		shadowOf(left).performItemClick(1);
		// Choosing the second category replaces them with its five subcategories.
		AppRule.waitFor(() -> right.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("车衣"), AppRule.row(right, 0));
		shadowOf(right).performItemClick(0);
		Intent goods = shadowOf(market).getNextStartedActivity();
		// Opening a subcategory starts the goods list with that subcategory's id.
		assertEquals("24", goods.getStringExtra("goodsCategoryId"));

		// A store without categories shows an empty market.
		app.backend.state.list("goodsCategories").clear();
		CarUseMarketActivity empty = Robolectric.buildActivity(CarUseMarketActivity.class).setup().get();
		// Nothing visible changes to wait for here, so settle lets the load finish first.
		AppRule.settle();
		// With no categories, the left list has no rows.
		assertEquals(0, ((ListView) empty.findViewById(R.id.carusemarket_lv_left)).getCount());
	}
}
