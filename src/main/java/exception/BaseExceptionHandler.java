package exception;

import android.util.Log;

/**
 * The app's handler for uncaught exceptions: it logs the exception, then hands it to the handler
 * that was the default before it.
 */
public class BaseExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("BaseExceptionHandler", "uncaught exception in " + thread.getName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
