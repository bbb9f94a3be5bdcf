/*
 * Shows toasts through one shared Toast reference and cancels the previous toast first, so rapid
 * calls do not queue up; show and showToast also replace each other's toast.
 */
package cn.valnovex.strive.util;

import android.widget.Toast;

import cn.valnovex.strive.AppContext;

/**
 * 提示和颜色工具
 */
public class ToastUtil {
	/**
	 * Shared by show and showToast, so either one can cancel the other's toast.
	 */
	private static Toast toast;

	/**
	 * 短提示；新的提示替换还在显示的旧提示
	 */
	public static void show(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(AppContext.APPLICATION_CONTEXT, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 居中显示的短提示
	 */
	public static void showToast(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(AppContext.APPLICATION_CONTEXT, msg, Toast.LENGTH_SHORT);
		toast.setGravity(android.view.Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 取颜色资源的颜色值
	 */
	public static int getColor(int colorRes) {
		return AppContext.APPLICATION_CONTEXT.getResources().getColor(colorRes);
	}
}
