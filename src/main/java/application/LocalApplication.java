/*
 * Keeps a static handle to itself for code that has no Context, and creates the shared HttpUtils
 * when the application starts. It also sets up the image loader and hands out a Volley queue built
 * on first request.
 */
package application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import exception.BaseExceptionHandler;

/**
 * The application: holds the one HttpUtils that every screen sends its requests through, and
 * sets up the image loader once.
 */
public class LocalApplication extends BaseApplication {

	private static LocalApplication instance;
	private static RequestQueue httpQueues;

	public HttpUtils httpUtils;

	public static LocalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		httpUtils = new HttpUtils();
		// The check keeps the loader from being initialised a second time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static RequestQueue getHttpQueues() {
		// Created on the first call and reused after that.
		if (httpQueues == null) {
			httpQueues = Volley.newRequestQueue(applicationContext);
		}
		return httpQueues;
	}

	@Override
	public BaseExceptionHandler getDefaultUncaughtExceptionHandler() {
		return new BaseExceptionHandler();
	}
}
