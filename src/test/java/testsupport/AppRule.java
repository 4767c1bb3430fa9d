package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.weltalia.R;

import application.BaseGlobal;
import backend.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;

import util.ConstantsUtil;

/**
 * Runs each test against a fresh backend replacement on the loopback address, with the app's
 * globals as a fresh start has them, and drives the screens as a user would.
 */
public class AppRule extends ExternalResource {

	private static Map<Field, Object> pristine;
	public BackendServer backend;

	@Override
	protected void before() throws Exception {
		if (pristine == null) {
			pristine = new HashMap<Field, Object>();
			for (Field f : BaseGlobal.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					pristine.put(f, f.get(null));
				}
			}
		}
		for (Map.Entry<Field, Object> e : pristine.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		BaseGlobal.orderpreviewsku.clear();
		backend = BackendServer.start();
		ConstantsUtil.SERVER_URL = backend.url();
	}

	@Override
	protected void after() {
		backend.stop();
	}

	/** Runs the main looper, waiting for answers from other threads, until the condition holds. */
	public static <T> T waitFor(Callable<T> condition) {
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				assertTrue("timed out", System.currentTimeMillis() < deadline);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the answers of the requests sent so far arrive, as a user waits to see a screen change. */
	public static void settle() {
		long until = System.currentTimeMillis() + 400;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	/** Starts, as the system would, the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The text a screen's text view shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks a view of a screen and returns the screen it asked for, which must be the one expected. */
	public static Intent tap(Activity screen, int id, Class<?> expected) {
		click(screen.findViewById(id));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks a view; toasts shown before the click are forgotten, so that {@link #toast()} answers what follows it. */
	public static void click(View view) {
		assertTrue("not clickable: " + view, view.isClickable() && view.isEnabled() && view.isShown());
		ShadowToast.reset();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as the seed user 1, as a login would have left the globals. */
	public static void signIn() {
		BaseGlobal.USER_ID = "1";
		BaseGlobal.USER_TOKEN = "seed-token-1";
		BaseGlobal.USER_PHONE = "13800000001";
		BaseGlobal.isLogin = true;
	}

	/** The text of the last toast shown. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null || toast.getView().findViewById(R.id.toast_content) == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
	}

	/** Drags a view from its middle by dx, dy pixels and lets go. */
	public static void drag(View view, int dx, int dy) {
		drag(view, view.getWidth() / 2, view.getHeight() / 2, dx, dy);
	}

	/** Drags a view from a point of its own by dx, dy pixels and lets go. */
	public static void drag(View view, int x, int y, int dx, int dy) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pulls a view down from near its top, then lets 5 s of frames pass one task at a time, so
	 * animations that repost themselves each frame come to their end.
	 */
	public static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 30 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, 310, 0));
		for (int i = 0; i < 500; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Taps a view at a point of its own, as a finger would. */
	public static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a list shows at least one row, then returns its adapter. */
	public static ListAdapter rows(ListView list) {
		return waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list.getAdapter() : null);
	}

	/** The view that a list shows for a row, scrolled into sight. */
	public static View rowView(ListView list, int position) {
		list.setSelection(position);
		return waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()
				? list.getChildAt(position - list.getFirstVisiblePosition()) : null);
	}

	/** The texts of one row of a list, drawn by its adapter. */
	public static List<String> row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return texts(adapter.getView(position, null, list));
	}

	/** The views under another that show a text, in order. */
	public static ArrayList<View> allWithText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** The view under another that shows a text. */
	public static View withText(View root, String text) {
		for (View view : allWithText(root, text)) {
			if (((TextView) view).getText().toString().equals(text)) {
				return view;
			}
		}
		throw new AssertionError("no \"" + text + "\" in " + texts(root));
	}

	/** Asserts that each text shows under a view in full: laid out, and its lines fit its view's box. */
	public static void showsInFull(View root, String... texts) {
		for (String text : texts) {
			TextView view = (TextView) withText(root, text);
			Layout layout = view.getLayout();
			boolean fits = view.isShown() && view.getWidth() > 0 && layout != null
					&& layout.getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom();
			for (int i = 0; fits && i < layout.getLineCount(); i++) {
				fits = layout.getEllipsisCount(i) == 0
						&& layout.getLineWidth(i) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
			}
			assertTrue("\"" + text + "\" not shown in full", fits);
		}
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The texts that show on screen under a view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
