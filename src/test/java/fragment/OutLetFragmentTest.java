/*
 * Tests the stores tab, its district filter and a store's detail screen, with the store list
 * picker. It also covers the stores map, the test map screen and the place picker. Each test
 * builds its screen, waits for rows through the rule, and clicks rows or taps map points. It then
 * checks the globals set, the intents started or the texts shown. Tests that need a position set
 * it through globals or the "location.fix" property, and the property is cleared after each test.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import activity.MainActivity;
import activity.NewOutLetListActivity;
import activity.OutLetInfoActivity;
import activity.ShowAddressMapActivity;
import activity.ShowMapActivity;
import application.BaseGlobal;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.weltalia.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import test.BaiDuMapActivity;
import testsupport.AppRule;

/** The stores: the 门店 tab, its district filter, a store's detail, choosing a store, the maps. */
@RunWith(RobolectricTestRunner.class)
public class OutLetFragmentTest {

	@Rule
	public AppRule app = new AppRule();

	@After
	public void noFix() {
		System.clearProperty("location.fix");
	}

	@Test
	public void storesTabListsFiltersAndOpensAStore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(main.findViewById(R.id.car_llyt_outlet));
		ListView stores = main.findViewById(R.id.car_outlet_lv);
		assertEquals(3, AppRule.rows(stores).getCount());
		assertTrue(AppRule.row(stores, 0).contains("车服务丰潭路店"));

		AppRule.click(main.findViewById(R.id.car_outlet_tv_top_left));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView districts = popup.getContentView().findViewById(R.id.outlet_popleft_lv2);
		AppRule.rows(districts);
		// The district's index in the popup is found rather than fixed, then asserted right after.
		int west = AppRule.row(districts, 0).contains("西湖区") ? 0 : 2;
		assertEquals("西湖区", AppRule.row(districts, west).get(0));
		shadowOf(districts).performItemClick(west);
		// Choosing the district reloads the stores down to one, and the filter label takes the
		// district name.
		AppRule.waitFor(() -> stores.getAdapter().getCount() == 1);
		assertTrue(AppRule.row(stores, 0).contains("车服务文一路店"));
		assertEquals("西湖区", ((TextView) main.findViewById(R.id.car_outlet_tv_top_left)).getText().toString());

		shadowOf(stores).performItemClick(0);
		OutLetInfoActivity info = AppRule.next(main, OutLetInfoActivity.class);
		TextView name = info.findViewById(R.id.tv_outletinfo_storename);
		AppRule.waitFor(() -> name.getText().length() > 0);
		assertEquals("车服务文一路店", name.getText().toString());
		assertEquals("杭州市西湖区文一西路588号",
				((TextView) info.findViewById(R.id.tv_outletinfo_address)).getText().toString());
		// The store detail shows three header pages and six categories. The first category leads
		// to goods category "21".
		assertEquals(3, ((ViewPager) info.findViewById(R.id.outletinfo_head_vp)).getAdapter().getCount());
		ListView categories = info.findViewById(R.id.outletinfo_lv_bottom);
		assertEquals(6, categories.getAdapter().getCount());
		assertEquals("脚垫", AppRule.row(categories, 0).get(0));
		shadowOf(categories).performItemClick(0);
		assertEquals("21", shadowOf(info).getNextStartedActivity().getStringExtra("goodsCategoryId"));
	}

	@Test
	public void theCityTabOpensBeforeAnyStoreArrives() {
		// The backend is stopped before the tab is built, yet the district popup still opens.
		app.backend.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(main.findViewById(R.id.car_llyt_outlet));
		AppRule.click(main.findViewById(R.id.car_outlet_tv_top_left));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void choosingAStoreSetsTheCurrentStore() {
		// The user position is set before the list loads. "storeId" "3" marks the current store,
		// which is shown first with the current marker.
		BaseGlobal.USER_LAT = "30.344546";
		BaseGlobal.USER_LNG = "120.20535";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOutLetListActivity.class)
				.putExtra("storeId", "3");
		NewOutLetListActivity list = Robolectric.buildActivity(NewOutLetListActivity.class, intent).setup().get();
		ListView stores = list.findViewById(R.id.car_outletlist_lv);
		assertEquals(6, AppRule.rows(stores).getCount());
		assertTrue(AppRule.row(stores, 0).containsAll(java.util.Arrays.asList("[当前]", "车服务申花店")));
		// Row 1's name, address and type must each show in full.
		AppRule.showsInFull(AppRule.rowView(stores, 1), "车服务半山店", "杭州市拱墅区石祥路368号", "4S店");
		shadowOf(stores).performItemClick(1);
		// Picking row 1 sets the current store to "1" and closes the list.
		assertEquals("1", BaseGlobal.USER_STOREID);
		assertTrue(list.isFinishing());
	}

	@Test
	public void storesMapShowsATappedStore() {
		System.setProperty("location.fix", "30.35031,120.127606");
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		MapView view = map.findViewById(R.id.car_outlet_showmap);
		// The store's point is projected and tapped again on each round, until the window with the
		// store name shows.
		AppRule.waitFor(() -> {
			Point store = view.getMap().getProjection().toScreenLocation(new LatLng(30.3515, 120.1290));
			AppRule.tap(view, store.x, store.y);
			return AppRule.texts(view).contains("车服务丰潭路店");
		});
		// A tap in the corner away from any marker closes the window.
		AppRule.tap(view, 5, 5);
		assertTrue(AppRule.texts(view).isEmpty());
	}

	@Test
	public void testMapShowsTheStoreOfItsMarker() {
		System.setProperty("location.fix", "30.35031,120.127606");
		BaiDuMapActivity map = Robolectric.buildActivity(BaiDuMapActivity.class).setup().get();
		MapView view = map.findViewById(R.id.car_outlet_showmap);
		// The test screen puts its one marker, holding the nearest store, at a fixed point; its
		// window shows the store's area id.
		AppRule.waitFor(() -> {
			// Projects the fixed marker point to screen coordinates and taps it until the window
			// shows the area id.
			Point at = view.getMap().getProjection().toScreenLocation(new LatLng(30.344546, 120.205350));
			AppRule.tap(view, at.x, at.y);
			return AppRule.texts(view).contains("330105");
		});
	}

	@Test
	public void pickingAPlaceSetsTheHomeAddress() {
		// The picker's start point is set in both coordinate globals before it opens.
		BaseGlobal.USER_DB_LAT = BaseGlobal.USER_MV_LAT = 30.344546;
		BaseGlobal.USER_DB_LNG = BaseGlobal.USER_MV_LNG = 120.20535;
		ShowAddressMapActivity map = Robolectric.buildActivity(ShowAddressMapActivity.class).setup().get();
		ListView places = map.findViewById(R.id.showaddressmap_lv_poilv);
		AppRule.rows(places);
		assertTrue(AppRule.row(places, 0).containsAll(java.util.Arrays.asList("[当前]", "华丰南苑")));
		// Picking row 1 sets the home address and moves the map latitude to that place, 30.3430,
		// within 1e-9.
		shadowOf(places).performItemClick(1);
		assertEquals("华丰路公交站", BaseGlobal.mainPageAddress);
		assertEquals(30.3430, BaseGlobal.USER_MV_LAT, 1e-9);
		assertTrue(map.isFinishing());
	}
}
