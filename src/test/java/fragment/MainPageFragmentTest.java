/*
 * Checks the home tab hosted in the main activity. It covers what the tab shows for a signed-in
 * user and how it reloads on pull and on resume. It follows where each tap leads, and how it
 * behaves with missing categories, offline or signed out. `home` builds the activity, keeps its
 * controller for pause and resume, and waits until the third row's fourth cell has text. Taps are
 * checked through the intent each one starts.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import activity.CarUseMarketActivity;
import activity.GoodsInfoActivity;
import activity.GoodsListActivity;
import activity.LoginActivity;
import activity.MainActivity;
import activity.MainTainActivity;
import activity.MyLoveCarActivity;
import activity.NewOutLetListActivity;
import activity.SearchActivity;
import activity.ShowAddressMapActivity;
import application.BaseGlobal;

import com.weltalia.R;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import testsupport.AppRule;

/** The home tab: what it shows, its pull to refresh, and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {

	@Rule
	public AppRule app = new AppRule();

	/**
	 * The controller is kept so a test can pause and resume the same activity.
	 */
	private ActivityController<MainActivity> controller;

	@After
	public void noFix() {
		// "location.fix" is a JVM-wide system property and would outlive the test, so it is
		// cleared after each one.
		System.clearProperty("location.fix");
	}

	private MainActivity home() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Text in the third row's fourth cell is the mark that the categories have loaded.
		AppRule.waitFor(() -> AppRule.text(main, R.id.car_mainpage_llyt3_tv4).length() > 0);
		return main;
	}

	@Test
	public void showsTheUsersCarTheStoreAndTheCellsAndReloadsOnPull() {
		AppRule.signIn();
		MainActivity main = home();
		assertEquals(Arrays.asList("车服务半山店", "大众-速腾", "2015款 1.4T 自动舒适型", "脚垫", "大小保养"), Arrays.asList(
				AppRule.text(main, R.id.car_mainpage_tv_outletname), AppRule.text(main, R.id.car_mainpage_rlyt_tvtop_cartype),
				AppRule.text(main, R.id.car_mainpage_rlyt_tvtop_cartypedetail), AppRule.text(main, R.id.car_mainpage_llyt1_tv1),
				AppRule.text(main, R.id.car_mainpage_llyt3_tv4)));
		// The signed-in user's default car sets the car category global.
		assertEquals("2563", BaseGlobal.USER_CARCATEGORYID);

		// Swapping the default car in the backend shows up only after the pull reloads the page.
		app.backend.state.find("userCars", "userCarId", "1").put("isdefault", "0");
		app.backend.state.find("userCars", "userCarId", "2").put("isdefault", "1");
		AppRule.pull(main.findViewById(R.id.car_mainpage_ptrcf));
		AppRule.waitFor(() -> AppRule.text(main, R.id.car_mainpage_rlyt_tvtop_cartype).equals("本田-雅阁"));
	}

	@Test
	public void tapsOpenTheirScreens() {
		AppRule.signIn();
		MainActivity main = home();
		AppRule.tap(main, R.id.car_mainpage_rlyt_iv_carpic, MyLoveCarActivity.class);
		// Cell taps carry their category ids: 21 for the first cell, 30 for maintenance.
		assertEquals("21", AppRule.tap(main, R.id.car_mainpage_llyt1_llyt1, GoodsListActivity.class).getStringExtra("goodsCategoryId"));
		assertEquals("30", AppRule.tap(main, R.id.car_mainpage_llyt3_llyt4, MainTainActivity.class).getStringExtra("goodsCategoryId"));
		AppRule.tap(main, R.id.car_mainpage_llyt2_llyt2, CarUseMarketActivity.class);
		Intent activity = AppRule.tap(main, R.id.car_mainpage_bottom_rlytrighttop, GoodsInfoActivity.class);
		// The -1 default tells a missing "fromType" apart from the expected 1.
		assertEquals(Arrays.asList("2", 1), Arrays.asList(activity.getStringExtra("activityId"), activity.getIntExtra("fromType", -1)));
		AppRule.tap(main, R.id.car_mainpage_rlyt_iv_search, SearchActivity.class);

		AppRule.click(main.findViewById(R.id.car_mainpage_rlyt_iv_scan));
		// The scan button starts the capture screen for a result.
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A place and a store are chosen, then one resume shows both (each resume reloads the page,
		// and two reloads in flight may answer in either order).
		AppRule.tap(main, R.id.car_mainpage_llyt_addres, ShowAddressMapActivity.class);
		// The place and store are set the way the map and store list would set them. The store
		// list is opened with the current store "1".
		BaseGlobal.mainPageAddress = "拱墅汽车城";
		assertEquals("1", AppRule.tap(main, R.id.car_mainpage_llyt_outlet, NewOutLetListActivity.class).getStringExtra("storeId"));
		BaseGlobal.USER_STOREID = "4";
		controller.pause().resume();
		assertEquals("拱墅汽车城", AppRule.text(main, R.id.car_mainpage_tv_address));
		AppRule.waitFor(() -> AppRule.text(main, R.id.car_mainpage_tv_outletname).equals("车服务文一路店"));
	}

	@Test
	public void aPageWithoutItsCellsOrNotLoadedTakesTapsQuietly() {
		AppRule.signIn();
		// A store with eight categories: the page shows its store, and a cell tap says there are no goods.
		app.backend.state.list("homeCategories").remove(9);
		app.backend.state.list("homeCategories").remove(8);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AppRule.waitFor(() -> AppRule.text(main, R.id.car_mainpage_tv_outletname).equals("车服务半山店"));
		AppRule.click(main.findViewById(R.id.car_mainpage_llyt3_llyt4));
		assertEquals("当前门店没有可用商品，请切换门店", AppRule.toast());

		// Offline, before the page ever loaded: a cell tap says so too, and the store row opens nothing.
		app.backend.stop();
		// A second activity built with the backend stopped never loads its page.
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.settle();
		AppRule.click(offline.findViewById(R.id.car_mainpage_llyt1_llyt1));
		assertEquals("当前门店没有可用商品，请切换门店", AppRule.toast());
		AppRule.click(offline.findViewById(R.id.car_mainpage_llyt_outlet));
		// Null means the store row started no activity.
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void aSignedOutTapOnACellGoesToLogIn() {
		// Without sign-in, the car header shows the add prompt and cells lead to login.
		MainActivity main = home();
		assertEquals("添加我的爱车", AppRule.text(main, R.id.car_mainpage_rlyt_tvtop_cartype));
		AppRule.tap(main, R.id.car_mainpage_llyt1_llyt2, LoginActivity.class);
	}

	@Test
	public void theChosenCityShowsWhenNoPlaceIsFound() {
		// At this point no place is found, so the city saved in preferences is shown as the
		// address.
		System.setProperty("location.fix", "31.5,119.0");
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
				.putString("userCityAddrssString", "宁波市").commit();
		MainActivity main = home();
		AppRule.settle();
		assertEquals("宁波市", AppRule.text(main, R.id.car_mainpage_tv_address));
	}
}
