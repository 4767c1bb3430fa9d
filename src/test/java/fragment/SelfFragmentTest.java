/*
 * Tests of the 我的 tab and the screens it opens, run under Robolectric against the backend
 * replacement that AppRule starts fresh for each test. Before each test the user is signed in as
 * seed user 1. Tests then seed orders, users or cache files, drive the screens with AppRule's
 * click, tap and waitFor helpers, and check both what the screens show and what the backend state
 * holds afterwards. The me() helper opens the tab for several tests and hands it back once the
 * user's phone shows.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import activity.AboutInfoActivity;
import activity.ChangeUserNameActivity;
import activity.LoginActivity;
import activity.MainActivity;
import activity.MyLoveCarActivity;
import activity.MyOrderActivity;
import activity.SettingActivity;
import activity.ShopCarActivity;
import activity.UserAddressActivity;
import activity.UserBackActivity;
import activity.UserInfoActivity;
import application.BaseGlobal;

import com.alibaba.fastjson.JSONObject;
import com.weltalia.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import testsupport.AppRule;

/** The 我的 tab and its screens: profile, feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class SelfFragmentTest {

	/**
	 * Resets BaseGlobal's non-final statics and starts a new backend before each test; tests seed
	 * and read that backend through app.backend.state.
	 */
	@Rule
	public AppRule app = new AppRule();

	@Before
	public void signIn() {
		// Leaves the globals as a login by user 1 would; the signed-out test overrides them
		// afterwards.
		AppRule.signIn();
	}

	/**
	 * Builds the main screen and switches to the self tab, running the main looper until the sign
	 * line shows the seed phone, so callers assert on a loaded tab.
	 */
	private MainActivity me() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(main.findViewById(R.id.car_llyt_self));
		AppRule.waitFor(() -> AppRule.text(main, R.id.car_self_tv_user_sign).equals("13800000001"));
		return main;
	}

	@Test
	public void meTabShowsTheUserAndCountsAndOpensEachEntry() {
		// The backend counts orders by orderStatus: statuses 1, 1 and 3 give two pending payment
		// and one pending receipt, so the badges read "2" and "1", and with no status 5 the
		// evaluate badge stays hidden.
		for (int status : new int[] { 1, 1, 3 }) {
			JSONObject order = new JSONObject();
			order.put("orderId", String.valueOf(status));
			order.put("userId", "1");
			order.put("orderStatus", status);
			app.backend.state.list("orders").add(order);
		}
		MainActivity main = me();
		assertEquals("车主小王", AppRule.text(main, R.id.car_self_tv_user_name));
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(AppRule.text(main, R.id.car_self_tv_counts_notpaymoney),
				AppRule.text(main, R.id.car_self_tv_counts_notreceivegoods)));
		assertFalse(main.findViewById(R.id.car_self_tv_counts_notassess).isShown());
		AppRule.showsInFull(main.findViewById(R.id.car_self_rlyt_notpaymoney), "待付款", "2");
		AppRule.showsInFull(main.findViewById(R.id.car_self_rlyt_notreceivegoods), "待收货", "1");
		AppRule.showsInFull(main.getWindow().getDecorView(), "待发货", "待评价");

		AppRule.tap(main, R.id.car_self_rlyt_login, UserInfoActivity.class);
		AppRule.tap(main, R.id.car_self_rlyt_myOrder, MyOrderActivity.class);
		// The extra defaults to 0 here, so the assertion also fails when the choose extra is
		// missing.
		assertEquals(5, AppRule.tap(main, R.id.car_self_tv_notassess, MyOrderActivity.class).getIntExtra("choose", 0));
		AppRule.tap(main, R.id.car_self_rlyt_shopCar, ShopCarActivity.class);
		AppRule.tap(main, R.id.car_self_rlyt_addressManager, UserAddressActivity.class);
		AppRule.tap(main, R.id.car_self_rlyt_myLoveCar, MyLoveCarActivity.class);
		AppRule.tap(main, R.id.car_self_rlyt_userBack, UserBackActivity.class);
		AppRule.tap(main, R.id.car_self_rlyt_setting, SettingActivity.class);

		// The service number opens a confirmation dialog; the labels' parents are clicked because
		// click() requires a clickable, enabled, shown view.
		AppRule.click(main.findViewById(R.id.car_self_rlyt_serviceTel));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRule.texts(dialog.getWindow().getDecorView()).contains("0000-00000000"));
		AppRule.click((View) AppRule.withText(dialog.getWindow().getDecorView(), "取消").getParent());
		assertFalse(dialog.isShowing());
		// Each tap above took its started intent off the queue, so null here means cancelling
		// started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		AppRule.click(main.findViewById(R.id.car_self_rlyt_serviceTel));
		dialog = ShadowDialog.getLatestDialog();
		AppRule.click((View) AppRule.withText(dialog.getWindow().getDecorView(), "确定").getParent());
		assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void profileChangesTheNicknameAndThePhoto() throws Exception {
		// The controller is kept so the profile can be paused and resumed later to show the new
		// name.
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity profile = controller.get();
		assertEquals("13800000001", AppRule.text(profile, R.id.self_userinfo_tv_username));
		// Leaving the nickname screen untyped, or pausing it, keeps the name that the 我的 tab loaded.
		BaseGlobal.USER_NAME = "车主小王";
		ActivityController<ChangeUserNameActivity> untyped = Robolectric.buildActivity(ChangeUserNameActivity.class).setup();
		untyped.pause();
		assertFalse(untyped.get().isFinishing());
		untyped.resume();
		AppRule.click(untyped.get().findViewById(R.id.car_backbutton_iv_back));
		// Gives 400 ms for any request the back button sent to reach the backend before the stored
		// name is checked.
		AppRule.settle();
		assertEquals("车主小王", app.backend.state.userById("1").getString("userName"));
		AppRule.click(profile.findViewById(R.id.self_userinfo_rlyt_username));
		ChangeUserNameActivity rename = AppRule.next(profile, ChangeUserNameActivity.class);
		((EditText) rename.findViewById(R.id.userinfo_et_changeusername)).setText("新昵称");
		AppRule.click(rename.findViewById(R.id.userinfo_tv_confirm));
		AppRule.waitFor(() -> "新昵称".equals(app.backend.state.userById("1").getString("userName")));
		// Pausing and resuming the profile makes it show the name the backend now holds.
		controller.pause().resume();
		assertEquals("新昵称", AppRule.text(profile, R.id.self_userinfo_tv_username));

		AppRule.click(profile.findViewById(R.id.self_userinfo_rlyt_userimg));
		// The popup's picture entry starts a gallery pick for a result, carrying the file to crop
		// into.
		AppRule.click(AppRule.popup().findViewById(R.id.userinfo_pop_picture));
		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery crops the picked picture into the file the app asked for.
		Uri output = gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Stands in for the gallery: a 20×20 PNG is written to the path given as EXTRA_OUTPUT.
		Bitmap picked = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result intent is empty, so the picture reaches the app only through the written
		// file.
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		// waitFor returns the first non-null toast text, so this waits for the upload answer.
		assertEquals("上传成功", AppRule.waitFor(AppRule::toast));
		String photo = app.backend.state.userById("1").getString("userImg");
		assertEquals(photo, BaseGlobal.USER_PHOTO);
		// The stored photo address must be one the backend serves, yielding at least one byte.
		try (InputStream in = new URL(photo).openStream()) {
			assertTrue(in.read() >= 0);
		}

		// Reopening the tab must not replace the uploaded photo in the global.
		me();
		assertEquals(photo, BaseGlobal.USER_PHOTO);
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() {
		UserBackActivity feedback = Robolectric.buildActivity(UserBackActivity.class).setup().get();
		AppRule.click(feedback.findViewById(R.id.userback_tv_sendinfo));
		// An empty message is refused with a toast before anything is sent.
		assertEquals("请输入反馈内容！", AppRule.toast());
		((EditText) feedback.findViewById(R.id.userback_et_info)).setText("希望增加更多门店");
		AppRule.click(feedback.findViewById(R.id.userback_tv_sendinfo));
		AppRule.waitFor(feedback::isFinishing);
		// The backend is fresh for each test, so the only feedback sits at index 0.
		assertEquals("希望增加更多门店", app.backend.state.list("feedbacks").getJSONObject(0).get("content"));
	}

	@Test
	public void settingsShowAndClearTheCacheAndSignOut() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Writes 2048 bytes into the cache directory after the first screen was built.
		File cached = new File(settings.getCacheDir(), "cached.bin");
		try (OutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		// A second screen is built so the cache size is computed with the file present: 2048 /
		// 1024 shows as "2.00KB".
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("2.00KB", AppRule.text(settings, R.id.setting_clear_text));
		AppRule.click(settings.findViewById(R.id.setting_clear));
		assertEquals("0B", AppRule.text(settings, R.id.setting_clear_text));
		assertFalse(cached.exists());
		AppRule.tap(settings, R.id.setting_about, AboutInfoActivity.class);

		// A main screen is open so quitting can be checked to finish it along with the settings
		// screen.
		MainActivity main = me();
		AppRule.click(settings.findViewById(R.id.setting_quit));
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertFalse(BaseGlobal.isLogin);
		// A fresh main screen after signing out must show the signed-out name.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(again.findViewById(R.id.car_llyt_self));
		AppRule.settle();
		assertEquals("未登录", AppRule.text(again, R.id.car_self_tv_user_name));
	}

	@Test
	public void signedOutMeTabAsksForNoOnesAccount() {
		// Undoes the sign-in from the @Before method, leaving empty id and token.
		BaseGlobal.USER_ID = "";
		BaseGlobal.USER_TOKEN = "";
		BaseGlobal.isLogin = false;
		// Another account with its own token is seeded; a request sent with empty credentials must
		// not fill the tab or USER_NAME with its name.
		JSONObject other = new JSONObject();
		other.put("userId", "22");
		other.put("token", "1231");
		other.put("userName", "别的车主");
		other.put("phone", "13900000022");
		app.backend.state.list("users").add(other);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(main.findViewById(R.id.car_llyt_self));
		AppRule.settle();
		assertEquals("未登录", AppRule.text(main, R.id.car_self_tv_user_name));
		assertEquals("", BaseGlobal.USER_NAME);
	}
}
