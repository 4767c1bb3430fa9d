/*
 * Writes any message at error level under one fixed tag.
 */
package jalvalin;

import android.util.Log;

/** 
 * @需求：log调试打印
 */
public class LogUtil {
	//打印日志
	public static void myLog(String msg)
	{
		String tag="haha";
		Log.e(tag, msg);
	}

}
