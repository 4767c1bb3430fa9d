/*
 * Both methods inflate the app's toast layout from the application context, put the message in its
 * text view and show a new Toast with the chosen length, so a call needs no activity.
 */
package view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import application.BaseApplication;

import com.weltalia.R;

/**
 * Shows a message in the app's toast layout.
 */
public class ToastMaker {

	public static void showShortToast(String message) {
		show(message, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String message) {
		show(message, Toast.LENGTH_LONG);
	}

	private static void show(String message, int duration) {
		// A fresh view is inflated on each call, so toasts shown one after another do not share a
		// text view.
		View view = LayoutInflater.from(BaseApplication.applicationContext).inflate(R.layout.toast_common_layout, null);
		((TextView) view.findViewById(R.id.toast_content)).setText(message);
		Toast toast = new Toast(BaseApplication.applicationContext);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
