package timer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import application.BaseGlobal;

/**
 * Runs the 60 s countdown of a verification code request, so it goes on when the screen that
 * asked for it is left; the screen showing it sets its handler with setHandler.
 */
public class RegisterCodeTimerService extends Service {

	private static Handler handler;
	private RegisterCodeTimer timer;

	public static void setHandler(Handler handler) {
		RegisterCodeTimerService.handler = handler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new RegisterCodeTimer(60000, 1000, handler);
		timer.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			BaseGlobal.TIMER = 0;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
