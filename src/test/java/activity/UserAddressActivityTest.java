/*
 * Covers the delivery-address screens as a signed-in user. The address list is read, a row is
 * swiped open and deleted, and an address is picked into the receive globals. The add/edit form is
 * driven through its three-wheel area popup. The province-city-district chooser is followed across
 * its three activities. Screens are built by `open` from an intent carrying only extras. What they
 * saved is checked through `address`, which reads the backend's address records by id.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.BaseGlobal;

import com.alibaba.fastjson.JSONObject;
import com.weltalia.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testsupport.AppRule;

/** Delivery addresses: the list, swipe to delete, picking one, adding and editing; the city chooser. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressActivityTest {

	@Rule
	public AppRule app = new AppRule();

	@Before
	public void signIn() {
		AppRule.signIn();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// `setClass` sets the target on the caller's intent, so callers pass only extras.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private JSONObject address(String id) {
		return app.backend.state.find("addresses", "addressId", id);
	}

	@Test
	public void listShowsDefaultFirstDeletesBySwipeAndPicks() {
		UserAddressActivity list = open(UserAddressActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.self_userinfo_lv_receiveaddressmanager);
		// Two addresses, with the default one first and the marker shown only on it.
		assertEquals(2, AppRule.rows(rows).getCount());
		assertTrue(AppRule.row(rows, 0).containsAll(Arrays.asList("王太太", "默认", "浙江省 杭州市 西湖区 文一西路588号")));
		assertFalse(AppRule.row(rows, 1).contains("默认"));

		// `getChildAt` works on laid-out rows, unlike the adapter count already checked, so the
		// wait comes before the second row is taken.
		AppRule.waitFor(() -> rows.getChildCount() == 2);
		View second = rows.getChildAt(1);
		View delete = AppRule.withText(second, "删除");
		int[] at = new int[2];
		delete.getLocationOnScreen(at);
		// Before the swipe, the delete button sits at or past the list's right edge.
		assertTrue(at[0] >= rows.getWidth());
		// The drag starts 20 px inside the right edge at the second row's middle height and moves
		// 250 px left. The wait that follows has the delete button come inside the list's width.
		AppRule.drag(rows, rows.getWidth() - 20, second.getTop() + second.getHeight() / 2, -250, 0);
		AppRule.waitFor(() -> { delete.getLocationOnScreen(at); return at[0] < rows.getWidth(); });
		AppRule.click(delete);
		// The backend drops to one address and the adapter to one row.
		AppRule.waitFor(() -> app.backend.state.list("addresses").size() == 1);
		assertEquals(1, rows.getAdapter().getCount());

		// "comefrom" 1 turns the list into a picker. Tapping the remaining address, id "2", copies
		// it into the receive globals and finishes the screen.
		UserAddressActivity pick = open(UserAddressActivity.class, new Intent().putExtra("comefrom", 1));
		ListView pickRows = pick.findViewById(R.id.self_userinfo_lv_receiveaddressmanager);
		AppRule.rows(pickRows);
		shadowOf(pickRows).performItemClick(0);
		assertEquals("2", BaseGlobal.USER_RECEIVEADDRESSID);
		assertEquals("王太太", BaseGlobal.USER_RECEIVECONSIGNEE);
		assertEquals("西湖区", BaseGlobal.USER_RECEIVEDISTRICT);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void addsAnAddressChosenOnTheWheelsAsDefault() {
		// An empty address id with "add" 0 opens the form for a new address.
		AddUserAddressActivity add = open(AddUserAddressActivity.class, new Intent().putExtra("addressId", "").putExtra("add", 0));
		AppRule.click(add.findViewById(R.id.self_adduseraddress_btn_saveaddress));
		// Saving with empty fields only toasts and saves nothing.
		assertEquals("请填写完整地址！", AppRule.toast());

		((EditText) add.findViewById(R.id.self_adduseraddress_et_receivename)).setText("李四");
		((EditText) add.findViewById(R.id.self_adduseraddress_et_receivephone)).setText("13700000000");
		((EditText) add.findViewById(R.id.self_adduseraddress_et_receivedistrict)).setText("中山东路1号");
		AppRule.click(add.findViewById(R.id.self_adduseraddress_tv_receivecity));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View province = popup.getContentView().findViewById(R.id.adduseraddress_pop_wheel_province);
		View city = popup.getContentView().findViewById(R.id.adduseraddress_pop_wheel_city);
		View district = popup.getContentView().findViewById(R.id.adduseraddress_pop_wheel_district);
		// `settle` runs between wheel drags so each wheel's change is handled before the next
		// wheel moves. The three drags end on the area whose ids are asserted below: 330000,
		// 330200 and 330203.
		AppRule.settle();
		AppRule.drag(province, 0, 10);
		AppRule.settle();
		AppRule.drag(city, 0, -46);
		AppRule.settle();
		AppRule.drag(district, 0, 5);
		AppRule.click(popup.getContentView().findViewById(R.id.adduseraddress_pop_tv_save));
		assertEquals("浙江省  宁波市  海曙区",
				((TextView) add.findViewById(R.id.self_adduseraddress_tv_receivecity)).getText().toString());
		// Saving as default creates address "3" with the default flag set and clears the flag on
		// the earlier default, "2".
		AppRule.click(add.findViewById(R.id.self_adduseraddress_btn_savedefaultaddress));
		AppRule.waitFor(add::isFinishing);
		assertEquals("添加成功", AppRule.toast());
		JSONObject added = address("3");
		assertEquals(Arrays.asList("李四", "330000", "330200", "330203", true), Arrays.asList(added.get("consignee"),
				added.get("provinceId"), added.get("cityId"), added.get("districtId"), added.get("isDefault")));
		assertEquals(false, address("2").get("isDefault"));
	}

	@Test
	public void anotherProvinceBringsItsFirstCityAndDistrict() {
		AddUserAddressActivity add = open(AddUserAddressActivity.class, new Intent().putExtra("addressId", "").putExtra("add", 0));
		((EditText) add.findViewById(R.id.self_adduseraddress_et_receivename)).setText("李四");
		((EditText) add.findViewById(R.id.self_adduseraddress_et_receivephone)).setText("13700000000");
		((EditText) add.findViewById(R.id.self_adduseraddress_et_receivedistrict)).setText("中山路1号");
		AppRule.click(add.findViewById(R.id.self_adduseraddress_tv_receivecity));
		View popup = AppRule.popup();
		AppRule.settle();
		// The district wheel is moved before the province. The new province resets city and
		// district to its first ones, so the earlier district move does not carry over.
		AppRule.drag(popup.findViewById(R.id.adduseraddress_pop_wheel_district), 0, -46);
		AppRule.drag(popup.findViewById(R.id.adduseraddress_pop_wheel_province), 0, -46);
		AppRule.settle();
		AppRule.click(popup.findViewById(R.id.adduseraddress_pop_tv_save));
		assertEquals("江苏省  南京市  秦淮区", AppRule.text(add, R.id.self_adduseraddress_tv_receivecity));
		AppRule.click(add.findViewById(R.id.self_adduseraddress_btn_saveaddress));
		AppRule.waitFor(add::isFinishing);
		JSONObject added = address("3");
		assertEquals(Arrays.asList("320000", "320100", "320104"),
				Arrays.asList(added.get("provinceId"), added.get("cityId"), added.get("districtId")));
	}

	@Test
	public void editsAnAddressKeepingItsArea() {
		// Address "1" loads an existing record. The name field fills only after that load, hence
		// the wait.
		AddUserAddressActivity edit = open(AddUserAddressActivity.class, new Intent().putExtra("addressId", "1").putExtra("add", 0));
		EditText name = edit.findViewById(R.id.self_adduseraddress_et_receivename);
		AppRule.waitFor(() -> name.getText().length() > 0);
		assertEquals("王先生", name.getText().toString());
		assertEquals("浙江省  杭州市  拱墅区",
				((TextView) edit.findViewById(R.id.self_adduseraddress_tv_receivecity)).getText().toString());
		name.setText("王大哥");
		// `settle` lets the text change be handled before save is clicked.
		AppRule.settle();
		AppRule.click(edit.findViewById(R.id.self_adduseraddress_btn_saveaddress));
		AppRule.waitFor(edit::isFinishing);
		assertEquals("修改成功", AppRule.toast());
		// The area was not touched, so the district id stays 330105 while the consignee changes.
		assertEquals(Arrays.asList("王大哥", "330105"), Arrays.asList(address("1").get("consignee"), address("1").get("districtId")));
	}

	@Test
	public void cityChooserStoresTheCityForTheHomeTab() {
		// The chooser runs province, city, district as three activities, each started by a row
		// click.
		ChooseAddressActivity provinces = open(ChooseAddressActivity.class, new Intent());
		ListView list = provinces.findViewById(R.id.car_mainpage_lv_address);
		assertEquals(2, AppRule.rows(list).getCount());
		assertEquals(Arrays.asList("浙江省"), AppRule.row(list, 0));
		shadowOf(list).performItemClick(0);
		ChooseCityActivity cities = AppRule.next(provinces, ChooseCityActivity.class);
		ListView cityList = cities.findViewById(R.id.car_mainpage_lv_address_city);
		assertEquals(2, AppRule.rows(cityList).getCount());
		assertEquals(Arrays.asList("杭州市"), AppRule.row(cityList, 0));
		shadowOf(cityList).performItemClick(0);
		ChooseDistrictActivity districts = AppRule.next(cities, ChooseDistrictActivity.class);
		ListView districtList = districts.findViewById(R.id.car_mainpage_lv_address_district);
		// Picking a district stores only the city name, in the "data" preferences under the key as
		// spelled, and all three screens finish.
		assertEquals(4, AppRule.rows(districtList).getCount());
		shadowOf(districtList).performItemClick(1);
		assertEquals("杭州市", RuntimeEnvironment.getApplication().getSharedPreferences("data", 0)
				.getString("userCityAddrssString", ""));
		assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
	}

	@Test
	public void cancelOnTheCityPageLeavesTheChooser() {
		ChooseAddressActivity provinces = open(ChooseAddressActivity.class, new Intent());
		ListView list = provinces.findViewById(R.id.car_mainpage_lv_address);
		AppRule.rows(list);
		shadowOf(list).performItemClick(0);
		ChooseCityActivity cities = AppRule.next(provinces, ChooseCityActivity.class);
		// Cancel on the city page finishes both the city page and the province page.
		AppRule.click(cities.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		assertTrue(provinces.isFinishing() && cities.isFinishing());
	}

}
