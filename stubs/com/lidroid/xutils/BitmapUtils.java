package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils 2 (not served by a registry): the app only constructs it (jalvalin.BitmapHelp).
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
