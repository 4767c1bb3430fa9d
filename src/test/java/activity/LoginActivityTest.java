/*
 * Drives the sign-in screens through Robolectric against the rule's backend: registering with a
 * verification code, logging in from the Me tab, resetting a password, and the code countdown.
 * Each test builds its first activity directly and follows the screens it starts with
 * AppRule.next, typing into EditTexts and clicking views as a user would. Verification codes are
 * not intercepted: code() reads them from the backend's authcodes records, so a code can only be
 * typed once the request that stores it has been answered. Results are checked on toasts, on
 * BaseGlobal's static login fields, on backend records and on the "data" preferences.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import application.BaseGlobal;

import com.weltalia.R;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import testsupport.AppRule;
import timer.RegisterCodeTimerService;

/** Account: registering with a code, logging in, resetting a password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own AppRule; its
	 * backend field is where stored codes and users are read.
	 */
	@Rule
	public AppRule app = new AppRule();

	/**
	 * A view with that id that is not an EditText gives a ClassCastException, and an id missing
	 * from the screen's layout gives a NullPointerException on setText.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Records are keyed as phone/type, e.g. 13900000009/1 for the register flow's code; find gives
	 * null while no code is stored, so calling this before the request is answered fails with a
	 * NullPointerException.
	 */
	private String code(String phone, String type) {
		return app.backend.state.find("authcodes", "key", phone + "/" + type).getString("code");
	}

	/**
	 * setup() runs create, start, post-create, resume and visible, so views exist and listeners
	 * are set before the test types.
	 */
	private LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Does not wait for the answer; callers wait on a toast or on the next screen.
	 */
	private void logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.car_login_et_accountPhone, phone);
		type(login, R.id.car_login_et_password, pwd);
		AppRule.click(login.findViewById(R.id.car_login_button_loginbtn));
	}

	@Test
	public void registersWithTheCodeSentAndIsSignedIn() {
		LoginActivity login = login();
		AppRule.click(login.findViewById(R.id.car_login_tv_register));
		RegisterActivity register = AppRule.next(login, RegisterActivity.class);
		// Seven digits are too short: registering is refused with the input-check toast, and the
		// get-code control is not clickable while this number is in the field.
		type(register, R.id.car_register_et_phoneNumber, "1390000");
		AppRule.click(register.findViewById(R.id.car_register_tv_registerbtn));
		assertEquals("请检查您输入的手机号、验证码和密码", AppRule.toast());
		assertFalse(register.findViewById(R.id.car_register_tv_getVerifCode).isClickable());
		// The user agreement link must open UserDealInfoActivity with a text that starts with the
		// agreement's title.
		AppRule.click(register.findViewById(R.id.car_register_tv_userDeal));
		assertTrue(AppRule.texts(AppRule.next(register, UserDealInfoActivity.class).getWindow().getDecorView())
				.stream().anyMatch(text -> text.startsWith("用户协议")));

		// An eleven-digit number is accepted: the tap starts RegisterCodeTimerService for the
		// countdown, and the "code sent" toast comes once the backend has stored the code that
		// code() reads next.
		type(register, R.id.car_register_et_phoneNumber, "13900000009");
		AppRule.click(register.findViewById(R.id.car_register_tv_getVerifCode));
		assertEquals(RegisterCodeTimerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("验证码已发送", AppRule.waitFor(AppRule::toast));
		type(register, R.id.car_register_et_verifCode, code("13900000009", "1"));
		type(register, R.id.car_register_et_password, "secret1");
		type(register, R.id.car_register_et_password_confirm, "secret1");
		// With matching passwords, registering reaches MainActivity and both the register and the
		// login screens finish.
		AppRule.click(register.findViewById(R.id.car_register_tv_registerbtn));
		AppRule.next(register, MainActivity.class);
		assertTrue(BaseGlobal.isLogin && register.isFinishing() && login.isFinishing());
		assertEquals("13900000009", BaseGlobal.USER_PHONE);
		// The token kept in BaseGlobal must be the one stored for this user in the backend, and
		// the user id is also written to the "data" preferences under userId.
		assertEquals(BaseGlobal.USER_TOKEN, app.backend.state.userById(BaseGlobal.USER_ID).getString("token"));
		assertEquals(BaseGlobal.USER_ID, RuntimeEnvironment.getApplication().getSharedPreferences("data", 0)
				.getString("userId", ""));
	}

	@Test
	public void logsInFromTheMeTabAndRefusesAWrongPassword() {
		// Starts from the main screen instead of LoginActivity and reaches login through the Me
		// tab and its login row.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRule.click(main.findViewById(R.id.car_llyt_self));
		AppRule.click(main.findViewById(R.id.car_self_rlyt_login));
		LoginActivity login = AppRule.next(main, LoginActivity.class);
		// A wrong password leaves BaseGlobal.isLogin false; the same login screen is then used
		// again with the right password.
		logIn(login, "13800000001", "wrong-1");
		assertEquals("密码不正确", AppRule.waitFor(AppRule::toast));
		assertFalse(BaseGlobal.isLogin);
		logIn(login, "13800000001", "123456");
		AppRule.next(login, MainActivity.class);
		assertTrue(BaseGlobal.isLogin);
		// This test expects the account 13800000001 to be user id 1 in the backend's data.
		assertEquals("1", BaseGlobal.USER_ID);
	}

	@Test
	public void resetsAPasswordWithANewCode() {
		LoginActivity login = login();
		AppRule.click(login.findViewById(R.id.car_login_tv_forgetpassword));
		ForgetPasswordActivity forget = AppRule.next(login, ForgetPasswordActivity.class);
		type(forget, R.id.car_forgetpassword_et_phoneNumber, "13800000002");
		AppRule.click(forget.findViewById(R.id.car_forgetpassword_tv_getVerifCode));
		// No toast is awaited here; the test waits until the backend holds a code under type 2 for
		// this phone before reading it.
		AppRule.waitFor(() -> app.backend.state.find("authcodes", "key", "13800000002/2") != null);
		type(forget, R.id.car_forgetpassword_et_verifCode, code("13800000002", "2"));
		type(forget, R.id.car_forgetpassword_et_password, "newpass");
		type(forget, R.id.car_forgetpassword_et_confirmforgetpassword, "newpass");
		AppRule.click(forget.findViewById(R.id.car_forgetpassword_tv_resetpassword));
		assertEquals("密码重置成功", AppRule.waitFor(AppRule::toast));

		// The login screen is still open under the reset screen, so logging in on it checks that
		// the backend now accepts the new password for user 2.
		logIn(login, "13800000002", "newpass");
		AppRule.next(login, MainActivity.class);
		assertEquals("2", BaseGlobal.USER_ID);
	}

	@Test
	public void theCountdownGivesTheCodeControlBack() {
		LoginActivity login = login();
		AppRule.click(login.findViewById(R.id.car_login_tv_register));
		RegisterActivity register = AppRule.next(login, RegisterActivity.class);
		type(register, R.id.car_register_et_phoneNumber, "13900000008");
		AppRule.click(register.findViewById(R.id.car_register_tv_getVerifCode));
		// Robolectric only records startService calls without running the service, so the
		// countdown service is created and started here by hand.
		Robolectric.buildService(RegisterCodeTimerService.class).create().startCommand(0, 0);
		// After 30 seconds on the main looper the timer view is shown and BaseGlobal.TIMER is 30
		// within a delta of 1, so the count started near 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(View.VISIBLE, register.findViewById(R.id.car_register_tv_timerCode).getVisibility());
		assertEquals(30, BaseGlobal.TIMER, 1);
		// 31 more seconds run past the end, bringing TIMER to 0; the closing tap on the get-code
		// control asserts nothing and only has to complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(0, BaseGlobal.TIMER);
		AppRule.click(register.findViewById(R.id.car_register_tv_getVerifCode));
	}
}
