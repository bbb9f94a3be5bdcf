/*
 * Holds the logged-in user's session data and cached server data in static fields, backed by
 * ConfigSharedPreferences. Most setters write the value to preferences first and then to the
 * matching field. Each getter returns the field when it is non-null and otherwise reads
 * preferences again, without storing that result in the field. CashInfo and the set of marked ids
 * live only in memory. logout nulls the user-related values in both places, clears local
 * preference data and deletes the cart database. Most methods are synchronized on the class.
 */
package cn.valnovex.strive.util;

import android.content.Context;
import android.text.TextUtils;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.database.MyCartDao;
import cn.valnovex.strive.database.MyCartHelper;
import cn.valnovex.strive.http.resp.data.Banner;
import cn.valnovex.strive.http.resp.data.CashInfo;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.GameData;
import cn.valnovex.strive.http.resp.data.ImgShow;
import cn.valnovex.strive.http.resp.data.MainPageYData;
import cn.valnovex.strive.http.resp.data.MallData;
import cn.valnovex.strive.http.resp.data.MyShareRData;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.data.QhbMsg;
import cn.valnovex.strive.http.resp.data.Ribbons;
import cn.valnovex.strive.http.resp.data.SysMsgNew;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.WealtherLocaData;
import cn.valnovex.strive.http.resp.data.YydbMainBannerData;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionUtil {
    /**
     * Each nullable field below is this process's copy of a value its setter also persists. null
     * means no setter has run since start, or the value was cleared, so the getter falls back to
     * preferences.
     */
    private static UserInfo USER_INFO;
    private static MainPageYData MAIN_DATA;
    /**
     * Kept in memory only. No setter or getter for it touches preferences.
     */
    private static CashInfo CASH_INFO;
    /**
     * Ids marked by markRob. The set is never persisted, so it starts empty in each process, and
     * logout clears it. Adding an id twice leaves a single entry.
     */
    private static Set<Long> ROB_LUCKS = new HashSet<Long>();
    private static UserWealthInfo USER_WEALTH_INFO;
    private static SysMsgNew SysMsg_INFO;
    private static QhbMsg QhbMsg_INFO;
    private static Banner RED_PACKAGE_BANNER;
    private static List<Ribbons> ribbonsList;
    private static List<ImgShow.Boxs> redBoxsList;
    private static String mShareIconUrl = null;
    private static YydbMainBannerData YYDB_MAIN_BANNER_DATA;
    private static MyShareRData SHARE_DATA;
    private static MallData MAIL_DATA;
    private static GameData GAME_DATA;

    /**
     * A user counts as VIP when the wealth level is anything other than 0.
     */
    public static boolean isVip() {
        UserWealthInfo info = getUserWealthInfo();
        return info.getLevel() != 0;
    }

    public synchronized static GameData getGameData() {
        // A null field means preferences are read on every call until setGameData runs. The same
        // cache-or-preferences shape is used by every getter below that has a backing field.
        if (GAME_DATA != null) return GAME_DATA;
        return ConfigSharedPreferences.getGameData(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setGameData(GameData gameData) {
        // Preferences are written before the field, so a value set here is also there after a
        // restart.
        ConfigSharedPreferences.setGameData(AppContext.APPLICATION_CONTEXT, gameData);
        SessionUtil.GAME_DATA = gameData;
    }

    public synchronized static MyShareRData getShareData() {
        if (SHARE_DATA != null) return SHARE_DATA;
        return ConfigSharedPreferences.getShareData(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setShareData(MyShareRData shareData) {
        ConfigSharedPreferences.setShareData(AppContext.APPLICATION_CONTEXT, shareData);
        SessionUtil.SHARE_DATA = shareData;
    }

    public static synchronized MainPageYData getMainPageData() {
        if (MAIN_DATA != null) return MAIN_DATA;
        return ConfigSharedPreferences.getMainPageData(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setMainPageData(MainPageYData mainPageData) {
        ConfigSharedPreferences.setMainData(AppContext.APPLICATION_CONTEXT, mainPageData);
        MAIN_DATA = mainPageData;
    }

    public static synchronized YydbMainBannerData getYydbBannerData() {
        if (YYDB_MAIN_BANNER_DATA != null) return YYDB_MAIN_BANNER_DATA;
        return ConfigSharedPreferences.getYydbBannerData(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setYydbBannerData(YydbMainBannerData bannerData) {
        ConfigSharedPreferences.setYydbBannerData(AppContext.APPLICATION_CONTEXT, bannerData);
        YYDB_MAIN_BANNER_DATA = bannerData;
    }

    /**
     * The Map is stored but getMap returns a WealtherLocaData, so the shape conversion takes place
     * inside ConfigSharedPreferences.
     */
    public synchronized static void setMap(Map<String, String> map) {
        ConfigSharedPreferences.setWeatherMap(AppContext.APPLICATION_CONTEXT, map);
    }

    public synchronized static WealtherLocaData getMap() {
        return ConfigSharedPreferences.getWeatherMap(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static MallData getMailData() {
        if (MAIL_DATA != null) return MAIL_DATA;
        return ConfigSharedPreferences.getMailData(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setMailData(MallData mailData) {
        ConfigSharedPreferences.setMailData(AppContext.APPLICATION_CONTEXT, mailData);
        SessionUtil.MAIL_DATA = mailData;
    }

    /**
     * Mode, the first-login flags, yydb data, phone history, cursors and the debug flag have no
     * cache field. Each read goes straight to preferences.
     */
    public synchronized static boolean getMode() {
        return ConfigSharedPreferences.getMode(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setMode(boolean isTra) {
        ConfigSharedPreferences.setMode(AppContext.APPLICATION_CONTEXT, isTra);
    }

    public synchronized static boolean isYYDBFirstLogin() {
        return ConfigSharedPreferences.getIsYYDBFirstLogin(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setYYDBFirstTra(boolean istra) {
        ConfigSharedPreferences.setIsYYDbFirstLogin(AppContext.APPLICATION_CONTEXT, istra);
    }

    public synchronized static void setYydbData(MyYyydbIndentData myYydbData) {
        ConfigSharedPreferences.setYydbDATA(AppContext.APPLICATION_CONTEXT, myYydbData);
    }

    public synchronized static MyYyydbIndentData getYydbData() {
        return ConfigSharedPreferences.getYydbDATA(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setBoxs(List<ImgShow.Boxs> boxs) {
        ConfigSharedPreferences.setRedBoxs(AppContext.APPLICATION_CONTEXT, boxs);
        redBoxsList = boxs;
    }

    public synchronized static List<ImgShow.Boxs> getBoxs() {
        if (null != redBoxsList) return redBoxsList;
        return ConfigSharedPreferences.getRedBoxs(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setPhoneHistory(String phoneHistory) {
        ConfigSharedPreferences.setPhoneHistory(AppContext.APPLICATION_CONTEXT, phoneHistory);
    }

    public synchronized static List<String> getPhoneHistory() {
        return ConfigSharedPreferences.getPhoneHistory(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setShareIconUrl(String shareIconUrl) {
        ConfigSharedPreferences.setShareIconUrl(AppContext.APPLICATION_CONTEXT, shareIconUrl);
        mShareIconUrl = shareIconUrl;
    }

    /**
     * Unlike most getters here, this one is not synchronized.
     */
    public static String getShareIconUrl() {
        if (null != mShareIconUrl) return mShareIconUrl;
        return ConfigSharedPreferences.getShareIconUrl(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setRibbons(List<Ribbons> ribbons) {
        ConfigSharedPreferences.setRibbons(AppContext.APPLICATION_CONTEXT, ribbons);
        ribbonsList = ribbons;
    }

    public synchronized static List<Ribbons> getRibbons() {
        if (null != ribbonsList) return ribbonsList;
        return ConfigSharedPreferences.getRibbons(AppContext.APPLICATION_CONTEXT);
    }

    public static void markRob(long id) {
        ROB_LUCKS.add(id);
    }

    public static boolean isRob(long id) {
        return ROB_LUCKS.contains(id);
    }

    public static synchronized void setCashInfo(CashInfo cashInfo) {
        SessionUtil.CASH_INFO = cashInfo;
    }

    public static synchronized CashInfo getCashInfo() {
        // Lazily creates an empty CashInfo, so this never returns null. After setCashInfo(null)
        // the next call starts a fresh object.
        if (null == CASH_INFO) CASH_INFO = new CashInfo();
        return CASH_INFO;
    }

    public static synchronized void setCanCash(double score) {
        // Writes into the shared cached instance, so later getCashInfo calls see the new score
        // without any extra set.
        CashInfo info = getCashInfo();
        info.setCan_cash_score(score);
    }

    public static synchronized SysMsgNew getSysMsgInfo() {
        if (null != SysMsg_INFO) return SysMsg_INFO;
        return ConfigSharedPreferences.getSysMsgInfo(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setSysMsgInfo(SysMsgNew sysMsgInfo) {
        ConfigSharedPreferences.setSysMsgInfo(AppContext.APPLICATION_CONTEXT, sysMsgInfo);
        SysMsg_INFO = sysMsgInfo;
    }

    public static synchronized QhbMsg getQhbMsgInfo() {
        if (null != QhbMsg_INFO) return QhbMsg_INFO;
        return ConfigSharedPreferences.getQhbMsgInfo(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setQhbMsgInfo(QhbMsg qhbMsgInfo) {
        ConfigSharedPreferences.setQhbMsgInfo(AppContext.APPLICATION_CONTEXT, qhbMsgInfo);
        QhbMsg_INFO = qhbMsgInfo;
    }

    public static synchronized UserWealthInfo getUserWealthInfo() {
        if (null != USER_WEALTH_INFO) return USER_WEALTH_INFO;
        UserWealthInfo info = ConfigSharedPreferences.getUserWealthInfo(AppContext.APPLICATION_CONTEXT);
        return info;
    }

    public static synchronized void setUserWealthInfo(UserWealthInfo userWealthInfo) {
        ConfigSharedPreferences.setUserWealthInfo(AppContext.APPLICATION_CONTEXT, userWealthInfo);
        USER_WEALTH_INFO = userWealthInfo;
    }

    public static synchronized Banner getBannerInfo() {
        if (null != RED_PACKAGE_BANNER) return RED_PACKAGE_BANNER;
        return ConfigSharedPreferences.getBannerInfo(AppContext.APPLICATION_CONTEXT);
    }

    public static synchronized void setBannerInfo(Banner bannerInfo) {
        ConfigSharedPreferences.setBanner(AppContext.APPLICATION_CONTEXT, bannerInfo);
        RED_PACKAGE_BANNER = bannerInfo;
    }

    public static synchronized String getToken() {
        // Returns "" when there is no user info. Otherwise it returns the stored token as it is,
        // which may itself be null or empty.
        return getUserInfo() == null ? "" : getUserInfo().getToken();
    }

    public static long getUserId() {
        // 0 stands for no user.
        return getUserInfo() == null ? 0 : getUserInfo().getId();
    }

    public static String getUserPhone() {
        return getUserInfo() == null ? null : getUserInfo().getPhone();
    }

    public synchronized static void setFirstLogin() {
        // Always stores false. No method here sets the flag back to true.
        ConfigSharedPreferences.setIsFirstLogin(AppContext.APPLICATION_CONTEXT, false);
    }

    public synchronized static boolean isFirstLogin() {
        return ConfigSharedPreferences.getIsFirstLogin(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setFirstTra(boolean istra) {
        ConfigSharedPreferences.setIsTra(AppContext.APPLICATION_CONTEXT, istra);
    }

    public synchronized static boolean isFirstTra() {
        return ConfigSharedPreferences.getIsTra(AppContext.APPLICATION_CONTEXT);
    }

    /**
     * Synchronized, unlike isLogin, which it negates.
     */
    public synchronized static boolean nonLogin() {
        return !isLogin();
    }

    public static boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so a user record without a token counts as
        // logged out.
        return getUserInfo() != null && !TextUtils.isEmpty(getToken());
    }

    public synchronized static UserInfo getUserInfo() {
        if (USER_INFO != null) return USER_INFO;
        return ConfigSharedPreferences.getUserInfo(AppContext.APPLICATION_CONTEXT);
    }

    public synchronized static void setUserInfo(UserInfo userInfo) {
        ConfigSharedPreferences.setUserInfo(AppContext.APPLICATION_CONTEXT, userInfo);
        USER_INFO = userInfo;
    }

    public static boolean isBindPhone() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getPhone());
    }

    public static boolean isBindWx() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getWx_openid());
    }

    public static boolean isBindQQ() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getQq());
    }

    public static boolean isBindWeibo() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getWeibo());
    }

    public static boolean isBindAlipay() {
        UserInfo info = getUserInfo();
        // The account object must exist and carry a non-empty email. The email alone decides
        // whether Alipay is bound.
        return info != null && info.getAccount() != null && !TextUtils.isEmpty(info.getAccount().getEmail());
    }

    public static boolean isCheckedAlipay() {
        UserInfo info = getUserInfo();
        // isBindAlipay runs first and short-circuits, so info and its account are known non-null
        // before getReal_name is read.
        return isBindAlipay() && !TextUtils.isEmpty(info.getAccount().getReal_name());
    }

    public static String getUserName() {
        String name = null;
        // Logged-out users get the fixed greeting "Hi 朋友".
        if (nonLogin()) {
            name = "Hi 朋友";
        } else {

            name = getUserInfo().getNick_name(); // 昵称
            // Example: nick name "" and phone "138…" gives the phone. If both are missing, the
            // null check below turns the result into "".
            if (TextUtils.isEmpty(name)) name = getUserInfo().getPhone(); // 手机号
            if (name == null) name = "";
        }
        return name;
    }

    public static String getUserHeadUrl() {
        // "" rather than null when logged out.
        return nonLogin() ? "" : getUserInfo().getHeadimgurl();
    }

    public static String getRealName() {
        // Gives null unless an Alipay email is bound, even if a real name is stored.
        return !isBindAlipay() ? null : getUserInfo().getAccount().getReal_name();
    }

    public static String getEmail() {
        // When not null, the result is never empty, because binding requires a non-empty email.
        return !isBindAlipay() ? null : getUserInfo().getAccount().getEmail();
    }

    public static int getStatus() {
        // Logged-out users report status 1. Otherwise the stored user's status is returned.
        return nonLogin() ? 1 : getUserInfo().getStatus();
    }

    public static boolean isSign() {
        return ConfigSharedPreferences.isSign(AppContext.APPLICATION_CONTEXT);
    }

    public static void setSign() {
        ConfigSharedPreferences.setSign(AppContext.APPLICATION_CONTEXT);
    }

    public static boolean isFirst() {
        // Reads the same flag as isFirstLogin, but without the class lock.
        return ConfigSharedPreferences.getIsFirstLogin(AppContext.APPLICATION_CONTEXT);
    }

    public static List<FriendsInfo> getFriends() {
        return ConfigSharedPreferences.getFriends(AppContext.APPLICATION_CONTEXT);
    }

    /**
     * Unlike the other accessors, the caller supplies the Context.
     */
    public static void setFriends(Context context, List<FriendsInfo> list) {
        ConfigSharedPreferences.setFriends(context, list);
    }


    public static void setSysCursor(String sysCursor) {
        ConfigSharedPreferences.setSysCursor(AppContext.APPLICATION_CONTEXT, sysCursor);
    }

    public static String getSysCursor() {
        return ConfigSharedPreferences.getSysCursor(AppContext.APPLICATION_CONTEXT);
    }


    public static void setQhbCursor(String qhbCursor) {
        ConfigSharedPreferences.setQhbCursor(AppContext.APPLICATION_CONTEXT, qhbCursor);
    }

    public static String getQhbCursor() {
        return ConfigSharedPreferences.getQhbCursor(AppContext.APPLICATION_CONTEXT);
    }

    public static boolean isDebug() {
        return ConfigSharedPreferences.getIsDebug(AppContext.APPLICATION_CONTEXT);
    }

    public static void setDebug(boolean isDebug) {
        ConfigSharedPreferences.setIsDebug(AppContext.APPLICATION_CONTEXT, isDebug);
    }

    public synchronized static void logout() {
        // Each null passed to a setter below clears both the preference entry and the cache field
        // where one exists.
        setYYDBFirstTra(true);
        boolean login1 = nonLogin();
        boolean sign = isSign();


        setYydbData(null);
        setUserWealthInfo(null);
        setSysMsgInfo(null);
        setQhbMsgInfo(null);
        setSysCursor(null);
        setQhbCursor(null);
        // The user record is cleared only after the wealth, message, cursor and yydb data.
        setUserInfo(null);
        setCashInfo(null);
        ROB_LUCKS.clear();
        setFirstTra(true);
        // Fields not reset in this method, such as main page, game, share, mall, banner, ribbon,
        // box and share-icon data, keep their in-memory values after logout even when preferences
        // are wiped.
        ConfigSharedPreferences.logout(AppContext.APPLICATION_CONTEXT);
        ConfigSharedPreferences.setUserInfo(AppContext.APPLICATION_CONTEXT, null);
        ConfigSharedPreferences.cleanDate(AppContext.APPLICATION_CONTEXT);

        // The cart database is deleted before its helper is closed.
        new MyCartDao(AppContext.APPLICATION_CONTEXT).deleteDb();
        MyCartHelper.getInstance(AppContext.APPLICATION_CONTEXT).closeDB();
    }
}
