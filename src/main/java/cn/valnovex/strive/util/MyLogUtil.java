/*
 * Each method checks Env.DEBUG_MODE on every call; the caller still builds the message string even
 * when nothing is printed.
 */
package cn.valnovex.strive.util;

import android.util.Log;

import cn.valnovex.strive.widget.util.Env;

/**
 * 日志工具，只在调试模式下输出
 */
public class MyLogUtil {
	private static final String TAG = "strive";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (Env.DEBUG_MODE) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Env.DEBUG_MODE) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Env.DEBUG_MODE) {
			Log.e(tag, msg, tr);
		}
	}
}
