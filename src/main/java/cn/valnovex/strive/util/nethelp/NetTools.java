/*
 * Reports the device's connectivity as int codes (NETWORK_*) and display strings by querying the
 * system connectivity, telephony and Wi-Fi services, and derives mobile access point names and a
 * wap proxy host from them. getNetworkType and checkNetState both classify the active network, and
 * both sort mobile links into 2G (GPRS or EDGE only) or 3G. getNetworkStringByType turns such a
 * code into text. isWifi and is3G make no system query; they read the type last pushed into the
 * NewNetworkInfoObservable singleton. getHostbyWAP reads the static context, so
 * initApplicationContext must run first.
 */
package cn.valnovex.strive.util.nethelp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class NetTools {
    /**
     * getNetworkStringByType returns this for NETWORK_UNKNOWN and for any code it has no case for.
     */
    public static final String UNKNOWN = "Unknown";
    public static final String TYPE_MOBILE = "Mobile";
    public static final String NET_TYPE_WIFI = "WiFi";
    public static final String NET_UNAVAILABLE = "None";
    public static final String INVALID_ACCESS_POINT = "None";
    public static final String G3 = "3G";
    public static final String G2 = "2G";

    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_3G = 4;
    /**
     * Held statically for getHostbyWAP, which returns null until initApplicationContext sets it;
     * the methods that take a Context parameter use that argument instead.
     */
    public static Context context;

    public NetTools() {
    }

    /**
     * 网络接入点 cmwap
     */
    public static final String CMWAP = "cmwap";
    /**
     * 网络接入点 cmnet
     */
    public static final String CMNET = "cmnet";
    /**
     * 网络接入点 3gwap
     */
    public static final String WAP_3G = "3gwap";
    /**
     * 网络接入点 3gnet
     */
    public static final String UNICOM_3GNET = "3gnet";
    /**
     * 网络接入点 3gwap
     */
    public static final String UNICOM_3GWAP = "3gwap";
    /**
     * 网络接入点 uniwap
     */
    public static final String UNICOM_UNIWAP = "uniwap";
    /**
     * 网络接入点 uninet
     */
    public static final String UNICOM_UNINET = "uninet";
    /**
     * 网络接入点 ctwap
     */
    public static final String CTWAP = "ctwap";
    /**
     * 网络接入点 ctnet
     */
    public static final String CTNET = "ctnet";

    public static final String UNIWAP = UNICOM_UNIWAP;


    /**
     * 优先接入点的uri
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 所有3G网络接入点。
     */
    public static final ArrayList<String> list_3g = new ArrayList<String>();

    /**
     * 所有2G网络接入点。
     */
    public static final ArrayList<String> list_2g = new ArrayList<String>();


    /**
     * 所有3G net接入点。
     */
    public static final ArrayList<String> list_3g_net = new ArrayList<String>();


    /**
     * 所有2G net接入点。
     */
    public static final ArrayList<String> list_2g_net = new ArrayList<String>();


    /**
     * 所有3G wap接入点。
     */
    public static final ArrayList<String> list_3g_wap = new ArrayList<String>();

    /**
     * 所有2G wap接入点。
     */
    public static final ArrayList<String> list_2g_wap = new ArrayList<String>();

    /**
     * 所有 3G 不允许访问的 net类型 apn 。
     */
    public static final ArrayList<String> list_3gnet_not_permit = new ArrayList<String>();

    /**
     * 所有 2G 不允许访问的 net类型 apn 。
     */
    public static final ArrayList<String> list_2gnet_not_permit = new ArrayList<String>();


    static {
        // The combined lists are built from the single ones: list_3g ends up as the three net
        // names followed by the three wap names, six entries, and list_2g holds the one net name
        // and then the one wap name.
        list_3g_net.add(UNICOM_3GNET);
        list_3g_net.add(CTNET);
        list_3g_net.add(CMNET);

        list_3g_wap.add(UNICOM_3GWAP);
        list_3g_wap.add(CTWAP);
        list_3g_wap.add(CMWAP);

        list_3g.addAll(list_3g_net);
        list_3g.addAll(list_3g_wap);

        list_2g_net.add(UNICOM_UNINET);

        list_2g_wap.add(UNICOM_UNIWAP);

        list_2g.addAll(list_2g_net);
        list_2g.addAll(list_2g_wap);
    }

    /**
     * Each getNetworkType call overwrites this; before the first call it holds the int default 0,
     * which equals NETWORK_NONE.
     */
    public static int NETWORK_CURRENT;

    public static int network_current = NETWORK_UNKNOWN;

    /**
     * Gives NETWORK_NONE when there is no active network or it is unavailable, and otherwise WIFI,
     * 2G or 3G by type name; any other type name leaves NETWORK_UNKNOWN.
     */
    public static int getNetworkType(Context context) {

        int networkType = NETWORK_UNKNOWN;

        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            networkType = NETWORK_NONE;
        } else {// 当前网络是连接的

            // Lower-casing with Locale.US keeps the comparison independent of the device language.
            if (info.getTypeName().toLowerCase(Locale.US).equals("wifi")) {
                // 当前所连接的网络可用
                networkType = NETWORK_WIFI;
            } else if (info.getTypeName().toLowerCase(Locale.US).equals("mobile")) {

                TelephonyManager mTelephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // This comes from the telephony service rather than from the NetworkInfo; e.g.
                // NETWORK_TYPE_EDGE gives NETWORK_2G, while NETWORK_TYPE_LTE falls to NETWORK_3G.
                int networkTypeOperator = mTelephonyManager.getNetworkType();

                // 只有 GPRS 与 EDGE 视为2G，其余移动网络均视为3G
                if (networkTypeOperator == TelephonyManager.NETWORK_TYPE_GPRS
                        || networkTypeOperator == TelephonyManager.NETWORK_TYPE_EDGE) {
                    networkType = NETWORK_2G;
                } else {
                    networkType = NETWORK_3G;
                }
            }
        }
        NETWORK_CURRENT = networkType;
        return networkType;
    }

    /**
     * For example, NETWORK_2G (3) gives "2G", and an unlisted value such as 7 reaches default and
     * gives "Unknown".
     */
    public static String getNetworkStringByType(int networkType) {
        String result;

        switch (networkType) {
            case NETWORK_3G:
                result = G3;
                break;
            case NETWORK_2G:
                result = G2;
                break;
            case NETWORK_MOBILE:
                result = TYPE_MOBILE;
                break;
            case NETWORK_WIFI:
                result = NET_TYPE_WIFI;
                break;
            case NETWORK_NONE:
                result = NET_UNAVAILABLE;
                break;
            case NETWORK_UNKNOWN:
            default:
                result = UNKNOWN;
                break;
        }

        return result;
    }

    /**
     * 检测当前是否有可用的网络
     *
     * @return false无可用网络 true 有可用的网络
     */
    public static boolean checkNetworkAvalible(Context context) {
        if (context == null)
            return false;
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        } else
            return true;
    }

    /**
     * 设备ID标识
     *
     * @param context 上下文对象
     * @return 返回设备ID
     */
    public static String getDeviceId(Context context) {
        // Returns null when the telephony service is absent, and otherwise whatever
        // TelephonyManager.getDeviceId reports.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        if (manager == null) return null;

        return manager.getDeviceId();
    }

    /**
     * Return the string representation of device's MAC address
     */
    public static String getLocalMacAddress(Context context) {
        // Falls back to an empty string, not null, when there is no Wi-Fi service or no connection
        // info.
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiMgr != null) {
            wifiInfo = wifiMgr.getConnectionInfo();
        }
        String rc = "";
        if (wifiInfo != null) {
            rc = wifiInfo.getMacAddress();
        }
        return rc;
    }

    // Get Local Ip Address
    public static String getLocalIpAddress() {
        try {
            // Walks interfaces and their addresses in platform order and returns the first
            // non-loopback address, which may be IPv4 or IPv6; returns null if none qualifies or
            // SocketException is thrown.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * 获取网络类型,如WiFi,Mobile
     *
     * @return "None":无网络
     */
    public static String getNetType(Context context) {
        // Only Wi-Fi is told apart: any other available connection type is reported as "Mobile",
        // and a missing or unavailable network stays "None".
        String netType = NetTools.NET_UNAVAILABLE;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isAvailable()) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                netType = NetTools.NET_TYPE_WIFI;
            } else {
                netType = NetTools.TYPE_MOBILE;
            }
        }
        return netType;
    }

    /**
     * 获取当前网络接入点，非WIFI时优先使用网络的附加信息。
     */
    public static String getAccessPoint(Context context) {
        String accessPoint = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // This requires CONNECTED, which is stricter than the isAvailable test used elsewhere, so
        // a network that is still connecting yields "None".
        if (activeNetInfo != null &&
                activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            accessPoint = activeNetInfo.getTypeName();
            // For non-Wi-Fi links, non-empty extra info replaces the type name. For example, a
            // mobile link with extra info "cmnet" yields "cmnet", and one with empty extra info
            // keeps its type name.
            if (null != accessPoint && !accessPoint.equalsIgnoreCase("WIFI")) {
                String mobiName = activeNetInfo.getExtraInfo();
                if (null != mobiName && !mobiName.equals("")) {
                    accessPoint = mobiName;
                }
            }
        } else {
            accessPoint = NET_UNAVAILABLE;
        }
        return accessPoint;
    }

    /**
     * 检测目前是否有可用的网络
     */
    public static boolean hasAvailableNetwork(Context context) {
        boolean hasNetwork;
        String accessPoint = getAccessPoint(context);
        // A null or empty result covers a connected network whose type name is null. "None" is
        // what getAccessPoint returns without a connection, and INVALID_ACCESS_POINT holds the
        // same text.
        hasNetwork = !TextUtils.isEmpty(accessPoint) && !accessPoint.equals(NetTools.NET_UNAVAILABLE);
        return hasNetwork;
    }

    public static boolean isNetAvailable(int networkType) {
        // This checks the code only and queries nothing; pass it the result of getNetworkType or
        // checkNetState to get a live answer.
        if (networkType == NetTools.NETWORK_WIFI
                || networkType == NetTools.NETWORK_3G
                || networkType == NetTools.NETWORK_2G
                || networkType == NetTools.NETWORK_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * 检测wifi或者gprs的线路是否可通
     */
    public static int checkNetState(Context context) {
        // The value stays NETWORK_NONE unless a branch below matches, so this method never returns
        // NETWORK_UNKNOWN or NETWORK_MOBILE.
        int networkType = NETWORK_NONE;

        //读取相关的网络参数和信息
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        //判断当前是处于wifi网络还是手机网络
        if (networkInfo != null) {
            //判断wifi是否可用
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NETWORK_WIFI;
            } else {
                TelephonyManager mTelephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                //判断手机卡是否可用和当前手机卡网络是否连接可用
                if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY
                        && networkInfo.isAvailable()) {
                    int networkTypeOperator = mTelephonyManager.getNetworkType();
                    // 只有 GPRS 与 EDGE 视为2G，其余移动网络均视为3G
                    if (networkTypeOperator == TelephonyManager.NETWORK_TYPE_GPRS
                            || networkTypeOperator == TelephonyManager.NETWORK_TYPE_EDGE) {
                        networkType = NETWORK_2G;
                    } else {
                        networkType = NETWORK_3G;
                    }
                }
            }
        }

        return networkType;
    }

    public static boolean isWifi() {
        // Before setNetType is first called, the singleton holds -2, so this method and is3G both
        // return false.
        return NewNetworkInfoObservable.getInstance().getCurrentNetType() == NetTools.NETWORK_WIFI;
    }

    public static boolean is3G() {
        return NewNetworkInfoObservable.getInstance().getCurrentNetType() == NetTools.NETWORK_3G;
    }

    /**
     * Returns a proxy host only for a mobile link whose extra info names a wap access point. It
     * returns null on Wi-Fi, without a stored context or extra info, for other access points, and
     * when an exception is caught.
     */
    public static String getHostbyWAP() {

        String baseProxy = null;

        if (getApplicationContext() == null) {
            return baseProxy;
        }

        if (isWifi()) {
            return baseProxy;
        }

        try {
            ConnectivityManager mag = (ConnectivityManager) NetTools.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mag != null) {
                NetworkInfo mobInfo = mag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mobInfo != null) {
                    String extrainfo = mobInfo.getExtraInfo();

                    if (extrainfo == null) {
                        return baseProxy;
                    }

                    extrainfo = extrainfo.toLowerCase(Locale.US);

                    // The first three names must match the lower-cased extra info exactly, while
                    // the ctwap name only has to occur somewhere inside it.
                    if (extrainfo.equals(CMWAP) || extrainfo.equals(WAP_3G) || extrainfo.equals(UNIWAP)) {
                        baseProxy = "10.0.0.172";
                    } else if (extrainfo.contains(CTWAP.toLowerCase(Locale.US))) {
                        baseProxy = "10.0.0.200";
                    }
                }
            }
        } catch (Exception e) {

        }

        return baseProxy;
    }

    public static void initApplicationContext(Context context) {
        NetTools.context = context;
    }


    public static Context getApplicationContext() {
        return NetTools.context;
    }


    /**
     * 是否是电信ctwap
     */
    public static boolean isCtwap(Context context) {

        if (context == null || isWifi()) {
            return false;
        }

        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = mConnectivity.getActiveNetworkInfo();

        // The second clause lets an unavailable network through when background data is enabled;
        // both clauses need info to be non-null, which getType relies on.
        if ((info != null && info.isAvailable()) || (info != null && mConnectivity != null && mConnectivity.getBackgroundDataSetting())) {
            int type = info.getType();

            if ((type == ConnectivityManager.TYPE_MOBILE) && isNotEmpty(info.getExtraInfo()) && info.getExtraInfo().toLowerCase(Locale.US).contains(CTWAP.toLowerCase(Locale.US))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The string is trimmed first, so one made only of spaces counts as empty here and in isEmpty.
     */
    public static boolean isNotEmpty(String str) {
        return (str != null) && !"".equals(str.trim());
    }

    public static boolean isEmpty(String str) {
        return (str == null) || "".equals(str.trim());
    }

}
