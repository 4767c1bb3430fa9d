/*
 * Base application that, at process start, stores the application context statically, initializes
 * the Baidu map SDK with it and opens the private "local_kv" preferences; subclasses supply the
 * global exception handler.
 */
package application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;

import exception.BaseExceptionHandler;

public abstract class BaseApplication extends Application {

	public SharedPreferences sharedPreferences;
	public static Context applicationContext;

	public static final String TAG = "Application";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before SDK init, which is given this context.
		applicationContext = getApplicationContext();
		SDKInitializer.initialize(applicationContext);
		sharedPreferences = getSharedPreferences("local_kv", Context.MODE_PRIVATE);
	}

	/**
	 * 返回全局统一的异常处理器
	 */
	public abstract BaseExceptionHandler getDefaultUncaughtExceptionHandler();
}
