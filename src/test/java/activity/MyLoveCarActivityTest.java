/*
 * Covers the my-cars screens: before each test it signs in, opens MyLoveCarActivity and waits for
 * its list, then the tests walk the five-step add-a-car chain, the list with its default-car
 * header and swipe delete, and the car details screen. Steps are reached by tapping rows that show
 * a given text, and every save is checked in the backend's userCars records through car().
 * comeBack() pauses and resumes the list screen, which makes it reload after another screen
 * changed the data. Some checks stop the backend, or replace it with a new one, to cover saves
 * that fail and screens that open offline.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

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

import java.util.Arrays;

import testsupport.AppRule;
import util.ConstantsUtil;

/** My cars: adding one step by step, the list with its default car, deleting, the details. */
@RunWith(RobolectricTestRunner.class)
public class MyLoveCarActivityTest {

	@Rule
	public AppRule app = new AppRule();

	/**
	 * Kept so tests can pause and resume the same MyLoveCarActivity instance that cars holds.
	 */
	private ActivityController<MyLoveCarActivity> controller;
	private MyLoveCarActivity cars;

	@Before
	public void openMyCars() {
		AppRule.signIn();
		controller = Robolectric.buildActivity(MyLoveCarActivity.class).setup();
		cars = controller.get();
		// The list's rows are brought in before any test reads them; the tests expect it to hold
		// one car besides the default one in the header.
		AppRule.rows((ListView) cars.findViewById(R.id.mycar_lv));
	}

	/** Taps the row of a list that shows the text. */
	private void tapRow(ListView list, String text) {
		// AppRule.row gives a row's texts as a list, so contains needs an exact text; the first
		// matching row from the top is clicked, and no match fails with the row count.
		AppRule.rows(list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRule.row(list, i).contains(text)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + list.getAdapter().getCount() + " rows");
	}

	private JSONObject car(String id) {
		// Null once the record is gone, which the delete test waits for.
		return app.backend.state.find("userCars", "userCarId", id);
	}

	private void comeBack() {
		// onPause then onResume is the path a user returning from another screen takes;
		// AppRule.settle() is called next so the reload it starts can finish before the test reads
		// the list.
		controller.pause().resume();
		AppRule.settle();
	}

	@Test
	public void addsACarStepByStep() {
		// On this screen the title bar's right control opens the add flow, whose first step is the
		// brand list.
		AppRule.click(cars.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		AddMyLoveCarActivity brands = AppRule.next(cars, AddMyLoveCarActivity.class);
		ListView brandList = brands.findViewById(R.id.addmycar_lv);
		// Five rows: a row that starts a new letter shows the letter before the brand, e.g. rows 0
		// and 1, while row 2 shares row 1's letter and shows only its brand.
		assertEquals(5, AppRule.rows(brandList).getCount());
		assertEquals(Arrays.asList("A", "奥迪"), AppRule.row(brandList, 0));
		assertEquals(Arrays.asList("B", "宝马"), AppRule.row(brandList, 1));
		assertEquals(Arrays.asList("本田"), AppRule.row(brandList, 2));
		// The pinned header is only read once the list has child views, so the test waits for them
		// first.
		AppRule.waitFor(() -> brandList.getChildCount() > 0);
		assertEquals("A", pinnedHeader(brandList).getText().toString());
		// Each row must be as wide as the window.
		assertEquals(brands.getWindow().getDecorView().getWidth(), AppRule.rowView(brandList, 0).getWidth());
		tapRow(brandList, "大众");
		AddMyLoveCarOneActivity series = AppRule.next(brands, AddMyLoveCarOneActivity.class);
		ListView seriesList = series.findViewById(R.id.addmycar_lv);
		AppRule.rows(seriesList);
		assertEquals(Arrays.asList("一汽-大众", "速腾"), AppRule.row(seriesList, 0));
		assertEquals(Arrays.asList("上汽大众", "帕萨特"), AppRule.row(seriesList, 1));
		AppRule.waitFor(() -> seriesList.getChildCount() > 0);
		TextView header = pinnedHeader(seriesList);
		assertEquals("一汽-大众", header.getText().toString());
		// The series header must fit the whole maker name: its width inside the padding is at
		// least the measured width of the string.
		assertTrue(header.getWidth() - header.getTotalPaddingLeft() - header.getTotalPaddingRight() >= header.getPaint().measureText("一汽-大众"));
		tapRow(seriesList, "速腾");
		AddMyLoveCarTwoActivity displacement = AppRule.next(series, AddMyLoveCarTwoActivity.class);
		tapRow(displacement.findViewById(R.id.addmylovecartwo_lv), "1.4T");
		AddMyLoveCarThreeActivity year = AppRule.next(displacement, AddMyLoveCarThreeActivity.class);
		tapRow(year.findViewById(R.id.addmylovecarthree_lv), "2015");
		AddMyLoveCarFourActivity model = AppRule.next(year, AddMyLoveCarFourActivity.class);
		tapRow(model.findViewById(R.id.addmylovecarfour_lv), "2015款 1.4T 自动豪华型");
		AddMyLoveCarFiveActivity details = AppRule.next(model, AddMyLoveCarFiveActivity.class);
		AppRule.waitFor(() -> AppRule.text(details, R.id.addmylovecarfive_tv_brand).length() > 0);
		assertEquals(Arrays.asList("大众", "速腾", "2015", "1.4T"), Arrays.asList(AppRule.text(details, R.id.addmylovecarfive_tv_brand),
				AppRule.text(details, R.id.addmylovecarfive_tv_series), AppRule.text(details, R.id.addmylovecarfive_tv_proDate),
				AppRule.text(details, R.id.addmylovecarfive_tv_displacement)));
		((EditText) details.findViewById(R.id.addmylovecarfive_et_drive)).setText("5000");
		((CheckBox) details.findViewById(R.id.addmylovecarfive_cb_default)).setChecked(false);
		// On the last step the right control is Done: the brand, series, year and details screens
		// must all finish and the success toast show.
		AppRule.click(details.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		assertTrue(brands.isFinishing() && series.isFinishing() && year.isFinishing() && details.isFinishing());
		assertEquals("添加成功", AppRule.waitFor(AppRule::toast));

		// The new car is record 3; mileage comes back as the typed "5000" and isdefault as "0"
		// because the default box was unchecked.
		JSONObject added = AppRule.waitFor(() -> car("3"));
		comeBack();
		assertEquals(Arrays.asList("5000", "0"), Arrays.asList(added.get("mileage"), added.get("isdefault")));
		ListView list = cars.findViewById(R.id.mycar_lv);
		// After the reload the list holds two cars, the new one second, shown as brand-series and
		// then the model.
		AppRule.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("大众-速腾", "2015款 1.4T 自动豪华型"), AppRule.row(list, 1));

		// The last step opened offline, so its details never came; back online, Done adds the car it
		// was opened for.
		app.backend.stop();
		// Only carCategoryId is passed, as the model step's tap would pass it; with the server
		// stopped, the screen's load of the details fails.
		Intent last = new Intent(RuntimeEnvironment.getApplication(), AddMyLoveCarFiveActivity.class)
				.putExtra("carCategoryId", "5004");
		AddMyLoveCarFiveActivity offline = Robolectric.buildActivity(AddMyLoveCarFiveActivity.class, last).setup().get();
		AppRule.settle();
		// A new server is started and ConstantsUtil.SERVER_URL pointed at it, so the app's next
		// request reaches it.
		app.backend = BackendServer.start();
		ConstantsUtil.SERVER_URL = app.backend.url();
		AppRule.click(offline.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		// Record 3 is looked up on the new server and must hold the category the screen was opened
		// with.
		assertEquals("5004", AppRule.waitFor(() -> car("3")).get("carCategoryId"));
	}

	@Test
	public void listShowsTheDefaultCarOnTopAndDeletesBySwipe() {
		// At the start the header shows the default car and the list holds one other car.
		assertEquals("大众-速腾", AppRule.text(cars, R.id.mycarlist_tv_carbrand));
		ListView list = cars.findViewById(R.id.mycar_lv);
		assertEquals(1, list.getAdapter().getCount());
		// Leaving and coming back, the list knows what its adapter holds until the reload answers.
		controller.pause().resume();
		// Right after the resume, before the reload answers, ListView.getCount must agree with its
		// adapter's count.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		AppRule.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList("本田-雅阁", "2016款 2.0L 自动舒适型"), AppRule.row(list, 0));
		AppRule.waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		// Drags 250 pixels to the left from 20 pixels inside the right edge, at the row's vertical
		// middle, to uncover the row's delete button.
		AppRule.drag(list, list.getWidth() - 20, row.getTop() + row.getHeight() / 2, -250, 0);
		AppRule.click(AppRule.withText(row, "删除"));
		// Deleting removes record 2 in the backend and shows the success toast; the adapter is
		// then empty, since the default car sits in the header, not in the list.
		AppRule.waitFor(() -> car("2") == null);
		assertEquals("删除成功", AppRule.waitFor(AppRule::toast));
		assertEquals(0, list.getAdapter().getCount());

		// The default car was deleted elsewhere: the header shows and opens no car.
		app.backend.state.list("userCars").remove(car("1"));
		// The reload finds no default car: the brand text is empty, and tapping the header starts
		// no activity.
		comeBack();
		assertEquals("", AppRule.text(cars, R.id.mycarlist_tv_carbrand));
		AppRule.click(cars.findViewById(R.id.mycarlist_rlyt_defaultcar));
		assertNull(shadowOf(cars).getNextStartedActivity());
	}

	@Test
	public void detailsSendTheTypedMileageAndTheDefaultBox() {
		ListView list = cars.findViewById(R.id.mycar_lv);
		// The only list row is car 2.
		shadowOf(list).performItemClick(0);
		MyCarInfoActivity info = AppRule.next(cars, MyCarInfoActivity.class);
		assertEquals(Arrays.asList("本田", "雅阁", "2016", "2.0L"), Arrays.asList(AppRule.text(info, R.id.mycarinfo_tv_brand),
				AppRule.text(info, R.id.mycarinfo_tv_series), AppRule.text(info, R.id.mycarinfo_tv_year), AppRule.text(info, R.id.mycarinfo_tv_displacement)));
		((EditText) info.findViewById(R.id.mycarinfo_et_mileage)).setText("31000");
		// Ticking the box makes this car the default, and Done saves the mileage and the default
		// together.
		AppRule.click(info.findViewById(R.id.mycarinfo_cb_default));
		AppRule.click(info.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		assertTrue(info.isFinishing());
		// Waits on the backend record rather than a toast, then reloads the list.
		AppRule.waitFor(() -> "31000".equals(car("2").get("mileage")));
		comeBack();
		assertEquals(Arrays.asList("31000", "1"), Arrays.asList(car("2").get("mileage"), car("2").get("isdefault")));
		// Making car 2 the default clears car 1's flag, and the header now shows car 2.
		assertEquals("0", car("1").get("isdefault"));
		assertEquals("本田-雅阁", AppRule.text(cars, R.id.mycarlist_tv_carbrand));

		// Nothing typed: the stored mileage stays.
		AppRule.click(cars.findViewById(R.id.mycarlist_rlyt_defaultcar));
		// Opened from the header, the details hide the default row; Done with the mileage field
		// left empty keeps 31000 in the backend.
		MyCarInfoActivity header = AppRule.next(cars, MyCarInfoActivity.class);
		assertEquals(View.GONE, header.findViewById(R.id.mycarinfo_rlyt_default).getVisibility());
		AppRule.click(header.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		AppRule.settle();
		assertEquals("31000", car("2").get("mileage"));

		// A save that fails says so.
		AppRule.click(cars.findViewById(R.id.mycarlist_rlyt_defaultcar));
		MyCarInfoActivity offline = AppRule.next(cars, MyCarInfoActivity.class);
		// The server is stopped only after the details are loaded, so the save alone fails and the
		// network error toast shows.
		app.backend.stop();
		AppRule.click(offline.findViewById(R.id.car_backandcancelbutton_tv_cancel));
		assertEquals("网络错误，请重新尝试！", AppRule.waitFor(AppRule::toast));
	}

	/** The text view of the header that the list keeps pinned at its top. */
	private static TextView pinnedHeader(ListView list) {
		// The header view is read through PinnedHeaderListView's declared field named header, with
		// setAccessible allowing access; a missing field or a refused access becomes an
		// AssertionError, but a list of another class makes get throw IllegalArgumentException,
		// which is not caught.
		try {
			java.lang.reflect.Field header = view.PinnedHeaderListView.class.getDeclaredField("header");
			header.setAccessible(true);
			return (TextView) ((View) header.get(list)).findViewById(R.id.addmylovecarlist_header_text);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
