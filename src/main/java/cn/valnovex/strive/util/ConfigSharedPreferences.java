/*
 * Stores the app's small settings and cached server responses in one private SharedPreferences
 * file, named by CONFIG, through pairs of static setters and getters that all share that store.
 * Model objects and lists are turned into JSON text with JsonUtil on write and parsed back on
 * read. Flags, counters, cursors and tokens are stored as primitives or plain strings. Search and
 * phone histories are each kept as one comma-joined string that the getters split and
 * de-duplicate, and daily sign-in flags use a key built from today's date. Every write calls
 * commit, so it finishes before the setter returns, and logout resets the login-related entries by
 * calling several setters in turn.
 */
package cn.valnovex.strive.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.valnovex.strive.AppContext;
import cn.valnovex.strive.http.resp.data.Banner;
import cn.valnovex.strive.http.resp.data.CartData;
import cn.valnovex.strive.http.resp.data.FriendsInfo;
import cn.valnovex.strive.http.resp.data.GameData;
import cn.valnovex.strive.http.resp.data.ImgShow;
import cn.valnovex.strive.http.resp.data.MainPageYData;
import cn.valnovex.strive.http.resp.data.MallData;
import cn.valnovex.strive.http.resp.data.MyShareRData;
import cn.valnovex.strive.http.resp.data.MyVipData;
import cn.valnovex.strive.http.resp.data.MyYyydbIndentData;
import cn.valnovex.strive.http.resp.data.NoticeData;
import cn.valnovex.strive.http.resp.data.PmData;
import cn.valnovex.strive.http.resp.data.QhbMsg;
import cn.valnovex.strive.http.resp.data.RedMainData;
import cn.valnovex.strive.http.resp.data.Ribbons;
import cn.valnovex.strive.http.resp.data.SysMsgNew;
import cn.valnovex.strive.http.resp.data.UserInfo;
import cn.valnovex.strive.http.resp.data.UserWealthInfo;
import cn.valnovex.strive.http.resp.data.WealtherData;
import cn.valnovex.strive.http.resp.data.WealtherLocaData;
import cn.valnovex.strive.http.resp.data.YydbMainBannerData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Lint is silenced because the sign-in methods build SimpleDateFormat without an explicit Locale,
 * so the date digits in their keys follow the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat") 
public class ConfigSharedPreferences {

	/**
	 * Name of the single preferences file. Every method opens it with MODE_PRIVATE, either through
	 * the passed Context or through AppContext.APPLICATION_CONTEXT, so both routes read and write
	 * the same entries.
	 */
	private static final String CONFIG = "config";
	private static final String QHB_CURSOR = "qhb_cursor";
	private static final String SYS_CURSOR = "sys_cursor";
	private static final String RED_RIBBONS = "red_ribbons";
	private static String SHARE_ICON_URL = "share_icon_url";
	/**
	 * Default that getShareIconUrl returns until setShareIconUrl has stored a value.
	 */
	private static String shareIcon = "http://images.example/icon_120.jpg";
	private static String PHONE_HISTORY = "phone_history";
	private static String YYDB_DATA="yydb_data";
	private static String YYDB_ISFIRST = "yydb_isfirst";
	private static String MODE = "mode";
	private static String WEALTHER_DATA = "wealther_data";
	private static String PM_DATA = "pm_data";
	private static String MAIL_DATA="mail_banner";
	private static String WEATHER_MAP = "weather_map";
	private static String YYDB_BANNER = "yydb_banner";
	private static String MAIN_PAGE = "main_page";
	/**
	 * Handed to JsonUtil.fromJsonList by getRedBoxs together with the stored JSON text.
	 */
	private static List<ImgShow.Boxs> redBoxsList;
	private static String SHARE_BANNER = "share_banner";
	private static final String RED_BOXS_ICON = "red_boxs_icon";
	private static String GAME_DATA = "game_data";
	private static String HEADER_URL = "header_url";
	private static String CART_COUNT  = "cart_count";
	private static String NOTICE_DATA = "notice_data";
	private static String QIANG_DATA = "qiang_data";
	private static String VIP_DATA = "vip_data";
	private static String HOT_DATA= "hot_data";
	private static String SEARCH_RECODE = "serach_recode";
	private static String THECART_DATA= "thecart_data";
	private static String PAGE_INDEX = "page_index"; 
	/**
	 * Handed to JsonUtil.fromJsonList by getRibbons. The setRibbons parameter of the same name
	 * shadows it, so setRibbons never writes this field.
	 */
	private static List<Ribbons> ribbonsList;
	private static final String USER_INFO = "user_info";
	private static final String USER_ID = "user_id";
	private static final String LOGIN_TOKEN = "login_token";
	private static final String WECHAT_LOGIN_CODE = "wechat_login_code";
	/**
	 * Kept only in memory: setFriends fills it and getFriends returns it. It is null until
	 * setFriends runs, and it is lost when the process ends because it is never written to the
	 * preferences file.
	 */
	private static List<FriendsInfo> friendsInfo;
	private static final String SysMsg_INFO = "sysmsg_info";
	private static final String QhbMsg_INFO = "qhbmsg_info";
	private static final String RED_PACKAGE_BANNER = "red_package_banner";
	private static final String USER_WEALTH_INFO = "user_wealth_info";
	private static final String IS_FIRST_LOGIN = "is_first_login";
	private static final String IS_DEBUG = "is_debug";
	private static final String IS_TRA_WEALTH = "is_tra_wealth";
	public static void setPageIndex(int index){
		// Uses the application-wide context, so AppContext.APPLICATION_CONTEXT must already be set
		// before this or any other Context-free method runs.
		SharedPreferences sharePreferences = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		if(PAGE_INDEX == null ){
			edit.putInt(PAGE_INDEX, 0);
		}else{
			edit.putInt(PAGE_INDEX, index);
		}
		edit.commit();
	}
	public static int getPageIndex(){
		SharedPreferences sharePreferences = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns 0 when no index has been saved yet.
		return sharePreferences.getInt(PAGE_INDEX, 0);
	}
	
	/**
	 * 保存购物车数据
	 * @param mCartDatas
	 */
	public static void setCartData(List<CartData> mCartDatas){
		// Saves the cart list as one JSON string, replacing any previous cart.
		SharedPreferences sharePreferences = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// A null list writes an empty string instead of JSON, so getCartData returns "" both when
		// nothing was ever saved and after a clear.
		if(mCartDatas == null ){
			edit.putString(THECART_DATA, "");
		}else{
			edit.putString(THECART_DATA, JsonUtil.toJson(mCartDatas));
		}
		edit.commit();
	}

	/**
	 * Returns the raw JSON text, or "" when nothing is stored; callers parse it themselves.
	 */
	public static String getCartData(){
		SharedPreferences sharePreferences = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sharePreferences.getString(THECART_DATA, "");
	}
	
	
	public static void setSearchHistory(String searchHistory){
		SharedPreferences sharePreferences = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// The existing history is read first because the new term is appended to it, not written
		// on its own.
		String key = sharePreferences.getString(SEARCH_RECODE, "");
		// An empty or null argument replaces the whole history with that value, so passing ""
		// clears every saved term.
		if(TextUtils.isEmpty(searchHistory)){ 
			edit.putString(SEARCH_RECODE, searchHistory);
		}else{
			// The first term is stored alone and later terms are joined with a comma. For example,
			// stored "shoes" plus "hat" gives "shoes,hat". Duplicates stay in storage and are only
			// removed when the history is read.
			if(TextUtils.isEmpty(key)){
				key = searchHistory;
			}else{
				key += ","+searchHistory;
			}
			edit.putString(SEARCH_RECODE, key);
		}
		edit.commit();
	}
	
	public static List<String> getSearhHistory(){
		SharedPreferences sharePreferences = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Missing or empty storage gives an empty list, never null.
		String keys = sharePreferences.getString(SEARCH_RECODE, "");
		List<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(keys)) {
			
		} else {
			// Terms are split on commas, so a term that itself contained a comma comes back as two
			// entries. String.split keeps inner empty pieces, so "a,,b" yields an empty entry
			// between a and b.
			if (keys.contains(",")) {
				String[] str = keys.split(",");
				for (int i = 0; i < str.length; i++) {
					list.add(str[i]);
				}
			} else {
				list.add(keys);
			}
		}
		// De-duplicates while keeping the order of first occurrence, and drops the literal text
		// "null". For example, "hat,shoes,hat,null" reads back as [hat, shoes]. The contains check
		// is linear, so the cost grows with the square of the history length.
		List<String> listTemp = new ArrayList<String>();
		for (String str : list) {
			if (!listTemp.contains(str) && !"null".equals(str)) {
				listTemp.add(str);
			}
		}
		return listTemp;
	}
	
	public  static void setHotHis(String str){
		
		// The hot-search value is stored as given, not as JSON, and getHotData turns it back into
		// a list with Utils.StrToList. logout passes null here.
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		if(HOT_DATA == null){
			edit.putString(HOT_DATA, "");
		}else{
			edit.putString(HOT_DATA, str);
		}
		edit.commit();
	}
	
	public static List<String> getHotData(){
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// The default is null, so with no saved entry Utils.StrToList receives null.
		String json = sp.getString(HOT_DATA, null);
		return Utils.StrToList(json);
	}
	
	 /**
	  * 保存我的VIP数据
	  * @param vipData
	  */
	 public  static void setVIPData(MyVipData vipData) {
		 // Saves the VIP data as JSON, overwriting the previous copy.
		 SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(VIP_DATA == null){
			 edit.putString(VIP_DATA, "");
			}else{
				edit.putString(VIP_DATA, JsonUtil.toJson(vipData));
			}
			edit.commit();
	}

	public static MyVipData getVIPData() {
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// With no saved entry the null default goes to JsonUtil.fromJson, so the result for a
		// first run depends on how JsonUtil handles null.
		String json = sp.getString(VIP_DATA, null);
		return JsonUtil.fromJson(json, MyVipData.class);
	}
	 
	 
	 /**
	  * 保存我的红包数据
	  * @param qiangData
	  */
	 public  static void setQiangData(RedMainData qiangData) {
		 // Saves the red-packet main data as JSON, overwriting the previous copy.
		 SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(QIANG_DATA == null){
			 edit.putString(QIANG_DATA, "");
			}else{
				edit.putString(QIANG_DATA, JsonUtil.toJson(qiangData));
			}
			edit.commit();
	}

	public static RedMainData getQiangData() {
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Parses whatever setQiangData last wrote; the default passed on a first run is null.
		String json = sp.getString(QIANG_DATA, null);
		return JsonUtil.fromJson(json, RedMainData.class);
	}
	 
	
	
	 /**
	  * 保存主页通知数据
	  * @param mNoticeList
	  */
	 public  static void setNotice(List<NoticeData> mNoticeList) {
		 // Saves the home-page notice list as a JSON array.
		 SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(NOTICE_DATA == null){
			 edit.putString(NOTICE_DATA, "");
			}else{
				edit.putString(NOTICE_DATA, JsonUtil.toJson(mNoticeList));
			}
			edit.commit();
	}

	public static String getNotice() {
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns the raw JSON text, or null when absent. This differs from getCartData, whose
		// default is "".
		String json = sp.getString(NOTICE_DATA, null);
		return json;
	}
	
	 /**
	  * 保存购物车数量
	  * @param count
	  */
	 public  static void setCartCount(int count ) {
		 // Stores the cart count as an int. logout calls this with 0.
		 SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(CART_COUNT == null){
			 edit.putInt(CART_COUNT, 0);
			}else{
				edit.putInt(CART_COUNT,count);
			}
			edit.commit();
	}

	public static int getCartCount() {
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns 0 when no count has been saved.
		return sp.getInt(CART_COUNT,0);
	}
	
	 public  static void setHeadurl(Context context,String url ) {
		 // Writes through the caller's Context while getHeaderUrl reads through the application
		 // context; both open the same file, so the value is shared. logout passes null here.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(HEADER_URL == null){
			 edit.putString(HEADER_URL, "");
			}else{
				edit.putString(HEADER_URL, url);
			}
			edit.commit();
	}

	public static String getHeaderUrl() {
		SharedPreferences sp = AppContext.APPLICATION_CONTEXT.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns null when no header URL has been saved.
		String js = sp.getString(HEADER_URL,null);
		return js;
	}
	
	 /**
	  * 保存游戏数据
	  * @param context 上下文
	  */
	 public  static void setGameData(Context context,GameData gameData) {
		 // Saves the game data as JSON, overwriting the previous copy.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(GAME_DATA == null){
			 edit.putString(GAME_DATA, "");
			}else{
				edit.putString(GAME_DATA, JsonUtil.toJson(gameData));
			}
			edit.commit();
	}

	public static GameData getGameData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns the parse of the last saved JSON; the default passed on a first run is null.
		String json = sp.getString(GAME_DATA, null);
		return JsonUtil.fromJson(json, GameData.class);
	}
	 
	 /**
	  * 保存分享数据
	  * @param context 上下文
	  */
	 public  static void setShareData(Context context,MyShareRData shareData) {
		 // Saves the share data as JSON under SHARE_BANNER.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(SHARE_BANNER == null){
				edit.putString(SHARE_BANNER, "");
			}else{
				edit.putString(SHARE_BANNER, JsonUtil.toJson(shareData));
			}
			edit.commit();
	}

	public static MyShareRData getShareData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Reads the JSON stored under SHARE_BANNER and parses it as MyShareRData.
		String json = sp.getString(SHARE_BANNER, null);
		return JsonUtil.fromJson(json, MyShareRData.class);
		
	}
 
	/**
	  * 保存主页数据
	  * @param context 上下文
	  */
	 public  static void setMainData(Context context,MainPageYData mainPageData) {
		 // Caches the home-page response as JSON so it can be shown before a fresh copy arrives.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(MAIN_PAGE == null){
				edit.putString(MAIN_PAGE, "");
			}else{
				edit.putString(MAIN_PAGE, JsonUtil.toJson(mainPageData));
			}
			edit.commit();
	}

	public static MainPageYData getMainPageData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(MAIN_PAGE, null);
		return JsonUtil.fromJson(json, MainPageYData.class);
		
	}
	
	/**
	  * 保存YYDB横幅数据
	  * @param context 上下文
	  */
	 public  static void setYydbBannerData(Context context,YydbMainBannerData bannerData) {
		 // Saves the YYDB banner data as JSON, overwriting the previous copy.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(YYDB_BANNER == null){
				edit.putString(YYDB_BANNER, "");
			}else{
				edit.putString(YYDB_BANNER, JsonUtil.toJson(bannerData));
			}
			edit.commit();
	}

	public static YydbMainBannerData getYydbBannerData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(YYDB_BANNER, null);
		return JsonUtil.fromJson(json, YydbMainBannerData.class);
		
	}
	
	 
	 /**
	  * 保存天气位置数据
	  * @param context 上下文
	  */
	 public  static void setWeatherMap(Context context,Map<String, String> map) {
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor editor = sp.edit();
		 if(WEATHER_MAP == null){
				editor.putString(WEATHER_MAP, "");
			}else{
				// The map is written as a JSON object whose keys are the map's keys.
				editor.putString(WEATHER_MAP, JsonUtil.toJson(map));
			}
			editor.commit();
	}

	/**
	 * Reads the JSON written by setWeatherMap and parses it as WealtherLocaData rather than as a
	 * Map, so the keys put into that map have to match what this type reads.
	 */
	public static WealtherLocaData getWeatherMap(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(WEATHER_MAP, null);
		return JsonUtil.fromJson(json, WealtherLocaData.class);
	}

	
	/**
	  * 保存商城数据
	  * @param context 上下文
	  */
	 public  static void setMailData(Context context,MallData mMailData) {
		 // Saves the mall data as JSON under MAIL_DATA.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(MAIL_DATA == null){
				edit.putString(MAIL_DATA, "");
			}else{
				edit.putString(MAIL_DATA, JsonUtil.toJson(mMailData));
			}
			edit.commit();
	}

	public static MallData getMailData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(MAIL_DATA, null);
		return JsonUtil.fromJson(json, MallData.class);
	}
	
	 /**
	  * 保存PM数据
	  * @param context 上下文
	  */
	 public  static void setPmData(Context context,PmData pmData ) {
		 SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sharePreferences.edit();
		 // Here the null check is on the argument. A null PmData writes "", so the getter then
		 // hands "" rather than null to JsonUtil.fromJson.
		 if(pmData == null){
			 edit.putString(PM_DATA, "");
			}else{
				edit.putString(PM_DATA, JsonUtil.toJson(pmData));
			}
			edit.commit();
	}

	public static PmData getPmData(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sharePreferences.getString(PM_DATA, null);
		// Returns the parse of the stored text; the default is null when nothing was ever saved.
		return JsonUtil.fromJson(json, PmData.class);
	}
	
	 /**
	  * 保存天气数据
	  * @param context 上下文
	  */
	 public  static void setWealtherData(Context context,WealtherData wealtherData ) {
		 SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sharePreferences.edit();
		 // A null argument writes "", the same as in setPmData.
		 if(wealtherData == null){
			 edit.putString(WEALTHER_DATA, "");
			}else{
				edit.putString(WEALTHER_DATA, JsonUtil.toJson(wealtherData));
			}
			edit.commit();
	}

	public static WealtherData getWealtherData(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sharePreferences.getString(WEALTHER_DATA, null);
		// Returns the parse of the stored weather JSON; the default is null when nothing was ever
		// saved.
		return JsonUtil.fromJson(json, WealtherData.class);
	}
	
	
	 /**
	  * 模式
	  * @param context 上下文
	  */
	 public  static void setMode(Context context,boolean isFirst ) {
		 SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sharePreferences.edit();
			// The flag is stored as given, with no JSON step.
			edit.putBoolean(MODE, isFirst);
			edit.commit();
	}

	public static boolean getMode(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Defaults to true until setMode has been called once.
		return sharePreferences.getBoolean(MODE, true);
	}
	
	
	 /**
	  * 保存YYDB是否第一次登录
	  * @param context 上下文
	  */
	 public  static void setIsYYDbFirstLogin(Context context,boolean isFirst ) {
		 SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sharePreferences.edit();
			// Stored as given; getIsYYDBFirstLogin defaults to true until this has been called
			// once.
			edit.putBoolean(YYDB_ISFIRST, isFirst);
			edit.commit();
	}

	public static boolean getIsYYDBFirstLogin(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sharePreferences.getBoolean(YYDB_ISFIRST, true);
	}
	
	
	 /**
	  * 保存YYDB订单数据
	  * @param context 上下文
	  */
	 public  static void setYydbDATA(Context context,MyYyydbIndentData myYydbData ) {
		 // Saves the YYDB order data as JSON under YYDB_DATA.
		 SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		 Editor edit = sp.edit();
		 if(YYDB_DATA == null){
			 edit.putString(YYDB_DATA, "");
			}else{
				edit.putString(YYDB_DATA, JsonUtil.toJson(myYydbData));
			}
			edit.commit();
	}

	public static MyYyydbIndentData getYydbDATA(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
		// Returns the parse of the stored order JSON; the default is null when nothing was ever
		// saved.
		String json = sp.getString(YYDB_DATA, null);
		return JsonUtil.fromJson(json, MyYyydbIndentData.class);
	}
	
	
	
	/**
	 * 保存RedBoxs集合
	 * @param context
	 * @param boxsList
	 */
	public static void setRedBoxs(Context context,List<ImgShow.Boxs> boxsList){
		// Saves the list as a JSON array under RED_BOXS_ICON.
		SharedPreferences sp = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		if(RED_BOXS_ICON == null){
			edit.putString(RED_BOXS_ICON, "");
		}else{
			edit.putString(RED_BOXS_ICON, JsonUtil.toJson(boxsList));
		}
		edit.commit();
	}
	
	
	public static List<ImgShow.Boxs> getRedBoxs(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(RED_BOXS_ICON, null);
		// Reads that array back through JsonUtil.fromJsonList; with no saved entry the text passed
		// is null.
		return JsonUtil.fromJsonList(json, redBoxsList);
	}

	
	/**
	 * 追加电话号码历史
	 * @param phoneHistory
	 */
	public  static void setPhoneHistory(Context context,String phoneHistory) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Unlike setSearchHistory, this always appends: there is no empty-argument branch, so
		// history cannot be cleared through this method.
		String key = sharePreferences.getString(PHONE_HISTORY, "");
		// For example, "a" followed by "b" is stored as "a,b". A null argument after a non-empty
		// history appends the text "null", which getPhoneHistory then filters out.
		if(TextUtils.isEmpty(key)){
			key = phoneHistory;
		}else{
			key += ","+phoneHistory;
		}
		edit.putString(PHONE_HISTORY, key);
		edit.commit();
	}
	
	
	public static List<String> getPhoneHistory(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Splits the comma-joined history in the same way as getSearhHistory.
		String keys = sharePreferences.getString(PHONE_HISTORY, "");
		List<String> list = new ArrayList<String>();
		if(TextUtils.isEmpty(keys)){
			
		}else{
			if(keys.contains(",")){
				String[] str = keys.split(",");
				for(int i = 0 ; i < str.length ; i++){
					list.add(str[i]);
				}
			}else{
				list.add(keys);
			}
		}
		// Removes repeats, keeping the first occurrence, and drops "null" entries, so "a,b,a,null"
		// reads back as [a, b].
		List<String> listTemp = new ArrayList<String>();
		for(String str : list){
			if(!listTemp.contains(str) && !"null".equals(str)){
				listTemp.add(str);
			}
		}
		return listTemp;
	}
	
	public  static void setShareIconUrl(Context context,String shareIconUrl) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Stores the URL as given; getShareIconUrl falls back to shareIcon only while this key is
		// absent.
		edit.putString(SHARE_ICON_URL, shareIconUrl);
		edit.commit();
	}
	
	public static String getShareIconUrl(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return sharePreferences.getString(SHARE_ICON_URL, shareIcon);
	}
	
	/**
	 * 保存Ribbons集合
	 * @param context
	 * @param ribbonsList
	 */
	public static void setRibbons(Context context,List<Ribbons> ribbonsList){
		// Saves the ribbons as a JSON array under RED_RIBBONS.
		SharedPreferences sp = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		if(RED_RIBBONS == null){
			edit.putString(RED_RIBBONS, "");
		}else{
			edit.putString(RED_RIBBONS, JsonUtil.toJson(ribbonsList));
		}
		edit.commit();
	}
	
	
	public static List<Ribbons> getRibbons(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(RED_RIBBONS, null);
		// Reads that array back through JsonUtil.fromJsonList together with the static ribbonsList
		// field.
		return JsonUtil.fromJsonList(json, ribbonsList);
	}
	/**
	 * 保存sys_cursor
	 * @param context
	 * @param sys_cursor
	 */
	public static void setSysCursor(Context context,String sys_cursor){
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// The cursor is kept as a string, not a number.
		edit.putString(SYS_CURSOR, sys_cursor);
		edit.commit();
	}
	
	
	public static String getSysCursor(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns "0" until a cursor has been saved.
		return sharePreferences.getString(SYS_CURSOR, "0");
		
	}
	/**
	 * 保存qhb_cursor
	 * @param context
	 * @param qhb_cursor
	 */
	public  static void setQhbCursor(Context context,String qhb_cursor) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// The cursor is kept as a string, not a number.
		edit.putString(QHB_CURSOR, qhb_cursor);
		edit.commit();
	}
	
	public static String getQhbCursor(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns "0" until a cursor has been saved.
		return sharePreferences.getString(QHB_CURSOR, "0");
	}
	
	/**
	 * 保存是否第一次登录
	 * @param context
	 * @param isFirst
	 */
	public  static void setIsFirstLogin(Context context,boolean isFirst) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Stores the first-login flag as given.
		edit.putBoolean(IS_FIRST_LOGIN, isFirst);
		edit.commit();
	}
	
	public static boolean getIsFirstLogin(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Reports true until setIsFirstLogin has stored a value.
		return  sharePreferences.getBoolean(IS_FIRST_LOGIN, true);
	}

	/**
	 * 保存is_tra_wealth标志
	 * @param context
	 * @param isTra
	 */
	public  static void setIsTra(Context context,boolean isTra) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Stores the is_tra_wealth flag as given.
		edit.putBoolean(IS_TRA_WEALTH, isTra);
		edit.commit();
	}
	
	public static boolean getIsTra(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Defaults to true until setIsTra has stored a value.
		return  sharePreferences.getBoolean(IS_TRA_WEALTH, true);
	}
	
	
	/**
	 * 按编号保存图片链接
	 *
	 */
	public  static void setImgurl(Context context,String number,String imageUrl) {
		// The caller's number is used directly as the key in the shared file, so a number equal to
		// one of this class's key names would overwrite that entry.
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor editor = sharePreferences.edit();
		editor.putString(number, imageUrl);
		editor.commit();
	}
	
	public static String getImgurl(Context context,String number) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns null when nothing is stored under that number.
		String url =sharePreferences.getString(number, null);
		return  url;
	}
	
	/**
	 * 保存用户财富信息
	 * @param context
	 * @param userWealthInfo
	 */
	public  static void setUserWealthInfo(Context context,UserWealthInfo userWealthInfo) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// A null argument writes "" instead of JSON.
		if(userWealthInfo == null){
			edit.putString(USER_WEALTH_INFO, "");
		}else{
			edit.putString(USER_WEALTH_INFO, JsonUtil.toJson(userWealthInfo));
		}
		edit.commit();
	}
	
	public static UserWealthInfo getUserWealthInfo(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns the parse of the stored wealth JSON; the default is null when nothing was ever
		// saved.
		String json = sharePreferences.getString(USER_WEALTH_INFO, null);
		return  JsonUtil.fromJson(json, UserWealthInfo.class);
	}

	/**
	 * 保存红包横幅
	 * @param context
	 * @param bannerInfo
	 */
	public static void setBanner(Context context,Banner bannerInfo){
		// Saves the red-packet banner as JSON under RED_PACKAGE_BANNER.
		SharedPreferences sp = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		if(RED_PACKAGE_BANNER == null){
			edit.putString(RED_PACKAGE_BANNER, "");
		}else{
			edit.putString(RED_PACKAGE_BANNER, JsonUtil.toJson(bannerInfo));
		}
		edit.commit();
	}
	
	
	public static Banner getBannerInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(RED_PACKAGE_BANNER, null);
		// Returns the parse of the stored banner JSON; the default is null when nothing was ever
		// saved.
		return JsonUtil.fromJson(json, Banner.class);
	}
	
	/**
	 * 保存系统消息
	 * @param context
	 * @param sysMsgInfo
	 */
	public  static void setSysMsgInfo(Context context,SysMsgNew sysMsgInfo) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// A null argument writes "" instead of JSON.
		if(sysMsgInfo == null){
			edit.putString(SysMsg_INFO, "");
		}else{
			edit.putString(SysMsg_INFO, JsonUtil.toJson(sysMsgInfo));
		}
		edit.commit();
	}
	
	public static SysMsgNew getSysMsgInfo(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sharePreferences.getString(SysMsg_INFO, null);
		return  JsonUtil.fromJson(json, SysMsgNew.class);
	}
	
	
	/**
	 * 保存紅包消息
	 * @param context
	 * @param qhbMsgInfo
	 */
	public  static void setQhbMsgInfo(Context context,QhbMsg qhbMsgInfo) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// A null argument writes "" instead of JSON.
		if(qhbMsgInfo == null){
			edit.putString(QhbMsg_INFO, "");
		}else{
			edit.putString(QhbMsg_INFO, JsonUtil.toJson(qhbMsgInfo));
		}
		edit.commit();
	}
	
	public static QhbMsg getQhbMsgInfo(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sharePreferences.getString(QhbMsg_INFO, null);
		return  JsonUtil.fromJson(json, QhbMsg.class);
	}
	
	/**
	 * 保存用户信息
	 * @param context
	 * @param userInfo
	 */
	public  static void setUserInfo(Context context,UserInfo userInfo) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// A null argument writes "" instead of JSON. logout does not call this, so user info
		// survives a logout.
		if(userInfo == null){
			edit.putString(USER_INFO, "");
		}else{
			edit.putString(USER_INFO, JsonUtil.toJson(userInfo));
		}
		edit.commit();
	}
	
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		String json = sharePreferences.getString(USER_INFO, null);
		return  JsonUtil.fromJson(json, UserInfo.class);
	}
	
	/**
	 * 保存用户ID
	 * @param context
	 * @param userId
	 */
	public  static void setUserId(Context context,long userId) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Stored as a long.
		edit.putLong(USER_ID, userId);
		edit.commit();
	}
	
	public static long getUserId(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns -1 only before any ID has been saved; logout writes 0, so after a logout this
		// returns 0.
		return sharePreferences.getLong(USER_ID, -1L);
	}
	
	/**
	 * 登陆授权令牌
	 * @param context
	 * @param loginToken
	 */
	public  static void setLoginToken(Context context,String loginToken) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Stores the token as given. logout writes "" here.
		edit.putString(LOGIN_TOKEN, loginToken);
		edit.commit();
	}
	
	public static String getLoginToken(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns "" when no token has been saved.
		return sharePreferences.getString(LOGIN_TOKEN, "");
	}
	
	public  static void setWechatLoginCode(Context context,String loginCode) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		// Stores the code as given. logout writes "" here.
		edit.putString(WECHAT_LOGIN_CODE, loginCode);
		edit.commit();
	}
	
	public static String getWechatLoginCode(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Returns "" when no code has been saved.
		return sharePreferences.getString(WECHAT_LOGIN_CODE, "");
	}
	
	 /**
     * 是否打过卡
     */
    public  static boolean isSign(Context context ){
    	SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The key is "sign:" followed by today's year, month and day as eight digits. Because of
		// that, the check turns false again on its own when the calendar day changes, while
		// entries for earlier days stay in the file.
		String key = "sign:"+sdf.format(new Date());
		return  sharePreferences.getBoolean(key,false);
    }
    
    /**
     * 打卡
     */
    public  static void setSign(Context context ){
    	SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Builds the same per-day key as isSign, so isSign returns true for the rest of this
		// calendar day.
		String key = "sign:"+sdf.format(new Date());
    	Editor edit = sharePreferences.edit();
    	edit.putBoolean(key, true);
    	edit.commit();
    }
	
    /**
     * 获取相关联的用户
     */
    public static List<FriendsInfo> getFriends(Context context){
    	// Returns the static list itself, not a copy, so changes a caller makes are seen by every
    	// later caller. The result is null before setFriends has run.
    	return friendsInfo;
    }
    
    /**
     * 设置相关联的用户
     * @param context
     * @param list
     */
    public static void setFriends(Context context,List<FriendsInfo> list){
    	// Copies the elements into a new list, so later changes to the caller's list do not reach
    	// the stored one. A null list throws NullPointerException in the loop.
    	friendsInfo = new ArrayList<FriendsInfo>();
    	for(FriendsInfo info : list){
    		friendsInfo.add(info);
    	}
    }
    
    public static void logout(Context context){
    	
    	// Each setter commits on its own, so these six writes are not one transaction. User info,
    	// wealth info, cached pages and friends are left in place.
    	setCartCount(0);
    	setHeadurl(context, null);
    	setUserId(context, 0);
    	setLoginToken(context, "");
    	setWechatLoginCode(context, "");
    	setHotHis(null);
    }
    
    /**
	 * 保存是否测试
	 * @param context
	 * @param isDebug
	 */
	public  static void setIsDebug(Context context,boolean isDebug) {
		// TestModel runs first, so the Contacts hosts switch right away, even before the flag is
		// saved.
		TestModel(isDebug);
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		Editor edit = sharePreferences.edit();
		edit.putBoolean(IS_DEBUG, isDebug);
		edit.commit();
	}
	
	public static boolean getIsDebug(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been saved. Reading the flag does not change
		// the Contacts hosts; only TestModel does that.
		return  sharePreferences.getBoolean(IS_DEBUG, true);
	}
	//测试模式
		public static void TestModel(boolean debug){
			// false selects one pair of host values and true selects the other. These are static
			// fields in Contacts, so any code that reads them after this call sees the new hosts.
			if(!debug){
				Contacts.LUCK_URL_HOST = "https://api.example" ;
				Contacts.HTML_URL_HOST = "https://static.example" ;
			}
			else{
				Contacts.LUCK_URL_HOST = "https://t.api.example" ;
				Contacts.HTML_URL_HOST = "https://t.static.example" ;
			}
		}
	
	 /**
     * 清除今日打卡状态
     */
    public  static void cleanDate(Context context ){
    	SharedPreferences sharePreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Uses the same per-day key as isSign and setSign. It writes false rather than removing
		// the entry.
		String key = "sign:"+sdf.format(new Date());
		Editor edit = sharePreferences.edit();
    	edit.putBoolean(key, false);
    	edit.commit();
		
    }

}
