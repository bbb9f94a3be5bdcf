/*
 * Holds device and app details in static fields that init fills from the given Context. Until init
 * runs, readers see the defaults: density 1.0, a 1x1 screen, empty strings and version code 0.
 */
package cn.valnovex.strive.widget.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Env {
	private static final String TAG = Env.class.getSimpleName();
	
	public static final boolean DEBUG_MODE = true;
	public static float DENSITY = 1.0f;

	/**
	 * init never assigns the screen size, so these stay 1 unless other code sets them.
	 */
	public static int SCREEN_WIDTH = 1;
	public static int SCREEN_HEIGHT = 1;

	public static String IMEI = "";
	public static String DEVICE_NAME = "";

	public static String SDK_VERSION = "";
	public static String RELEASE_VERSION = "";

	public static int VERSION_CODE = 0;
	public static String VERSION_NAME = "";
	public static String V_VERSION_NAME = "";

	public static String APP_NAME = "luck";

	public static int CHANNEL = 3;

	public static final void init(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		PackageManager mPackageManager = context.getPackageManager();
		DENSITY = context.getResources().getDisplayMetrics().density;
		Env.IMEI = tm.getDeviceId();
		// Joins the manufacturer and model with an underscore.
		Env.DEVICE_NAME = Build.MANUFACTURER + "_" + Build.MODEL;
		Env.SDK_VERSION = android.os.Build.VERSION.SDK;
		Env.RELEASE_VERSION = android.os.Build.VERSION.RELEASE;
		PackageInfo info;
		try {
			info = mPackageManager.getPackageInfo(context.getPackageName(), 0);
			VERSION_NAME = info.versionName;
			VERSION_CODE = info.versionCode;
			// For example, versionName "2.3" gives "V2.3".
			V_VERSION_NAME = "V" + VERSION_NAME;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "init package info error", e);
		}
	}
	

}
