/*
 * Launches the app through the manifest's launcher activity and waits for it to hand over to the
 * main screen. A location point is fixed through a system property first. The main screen's decor
 * view is then drawn into a bitmap and written as a PNG, and its visible texts are printed. The
 * city globals are checked only when the test set the point itself. The property is cleared
 * afterwards only in that case too.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import application.BaseGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import testsupport.AppRule;

/**
 * The start: the manifest's launcher activity under Robolectric against the backend replacement,
 * the splash waited out, then the main screen printed and saved as target/screenshots/main.png.
 * It locates at the point in the system property "location.fix" when one is given, here Ningbo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Rule
	public AppRule app = new AppRule();

	@Test
	public void splashLocatesThenOpensTheMainScreen() throws Exception {
		String given = System.getProperty("location.fix");
		// A point supplied from outside is kept. Otherwise the default is set, and the city
		// assertions below only hold for that default.
		System.setProperty("location.fix", given != null ? given : "29.8696,121.5530");
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

			MainActivity main = AppRule.next(splash, MainActivity.class);
			// The splash must finish once the main screen starts, so back does not return to it.
			assertTrue(splash.isFinishing());
			// City name, city id and parent province id expected for the default point.
			if (given == null) {
				assertEquals("宁波市", BaseGlobal.CITY);
				assertEquals("330200", BaseGlobal.ADDRESSID);
				assertEquals("330000", BaseGlobal.PAREDTADDRESSID);
			}

			View root = main.getWindow().getDecorView();
			System.out.println("Main screen shows: " + AppRule.texts(root));
			// The bitmap takes the decor view's laid-out size. `createBitmap` throws if either
			// side is zero.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screenshots/main.png");
			// Creates the screenshot folder on a first run.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		} finally {
			// Only a property this test set is cleared, so a value given from outside stays for
			// the rest of the run.
			if (given == null) {
				System.clearProperty("location.fix");
			}
		}
	}
}
