/*
 * Collects the addresses of the server endpoints and web pages the app uses, as public static
 * strings, each made by joining a host prefix with a path. Most fields use Contacts.LUCK_URL_HOST,
 * account and login calls use USER_URL_HOST, image uploads use PHOTO_URL_HOST and web-view pages
 * use Contacts.HTML_URL_HOST. Every field is assigned once, in textual order, when the class is
 * first initialized, so callers just read a field and append their parameters. The fields are not
 * final, so reassigning a host at runtime leaves every address already built from it unchanged.
 */
package cn.valnovex.strive.util;

public class URLContainer {
	//用户接口地址
	public static String USER_URL_HOST = "https://user.example";
	//图片上传接口
	public static String PHOTO_URL_HOST = "http://photo.example";

	/**
	 * The Contacts host value is read once, while this class initializes. If Contacts changes it
	 * later, this already-joined string keeps the old prefix.
	 */
	public static String URL_POST_BING_CART = Contacts.LUCK_URL_HOST
			+ "/order/cart/add/list";

	public static String URL_GET_QIANG_SHARE = Contacts.LUCK_URL_HOST
			+ "/v2/app/share";

	public static String URL_MAIN_TUIGUANG = Contacts.LUCK_URL_HOST
			+ "/game/yydb/model";//新首页
	public static String URL_GET_FREE_QIANG = Contacts.LUCK_URL_HOST
			+ "/game/yydb/luck/join";
	/**
	 * Built on Contacts.HTML_URL_HOST rather than the API host, so it addresses a page for a web
	 * view, not a data endpoint.
	 */
	public static String URL_WEBVIEW_AWARD = Contacts.HTML_URL_HOST
			+ "/pages/recordList.html";//得奖明细

	public static String URL_GET_HOT_REC =  Contacts.LUCK_URL_HOST
			+ "/game/yydb/search/hotwords"; //获取热门搜索

	public static String URL_GET_VIP_MIAN = Contacts.LUCK_URL_HOST
			+ "/v2/app/banner/vip"; //获取会员页面图片轮换

	public static String URL_POST_ROB = Contacts.LUCK_URL_HOST
			+ "/v2/luck/happy/rob";//领取现金产品红包

	public static String URL_POST_YYDB_CONFIRM_LOCATION = Contacts.LUCK_URL_HOST
			+ "/game/yydb/winlog/edit";//云抵宝确抵抵宝详情的领奖方式
	public static String URL_GET_YYDB_ORDER = Contacts.LUCK_URL_HOST
			+ "/order/result";//云抵宝确抵抵宝通用支付方式

	public static String URL_GET_AWARD = Contacts.LUCK_URL_HOST
			+ "/game/yydb/state/win";//云抵宝领取方式通知
	public static String URL_GET_YYDB_NOTICE = Contacts.LUCK_URL_HOST
			+ "/game/yydb/state"; //云抵宝公告
	/**
	 * The path ends with a slash, so text a caller appends becomes a further path segment rather
	 * than a query string. Dropping the slash would run the appended text into "all".
	 */
	public static String URL_POST_YYDB_CART_ADD_ALL = Contacts.LUCK_URL_HOST
			+ "/order/cart/add/all/";//将某个商品的多个期号加入购物车
	public static String URL_GET_YYDB_SEARCH = Contacts.LUCK_URL_HOST
			+ "/game/yydb/search/execute"; //搜索夺宝宝
	public static String URL_GET_YYDB_CART_COMMIT = Contacts.LUCK_URL_HOST+
			"/order/cart/submit"; //提交支付
	/**
	 * Ends with a slash like URL_POST_YYDB_CART_ADD_ALL, so an appended value is read as the next
	 * path segment.
	 */
	public static String URL_GET_YYDB_CATEGPRY = Contacts.LUCK_URL_HOST+
			"/game/yydb/list/sub/"; //云抵宝二级分类
	public static String URL_GET_YYDB_CART_SORT_LIST = Contacts.LUCK_URL_HOST+
			"/game/yydb/category"; //购物车的一级分类
	public static String URL_GET_YYDB_CART_DELETE = Contacts.LUCK_URL_HOST+
			"/order/cart/batch/del";//删除购物车内的商品

	/**
	 * Same path as URL_GET_YYDB_HOME, so both fields hold equal strings; editing one leaves the
	 * other unchanged.
	 */
	public static String URL_GET_YYDB_NEED = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list/home";  //显示紧抢中
	public static String URL_GET_YYDB_ZUIXIN = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list/latest";  //显示最新揭晓
	public static String URL_GET_YYDB_ZUIRE = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list/repeat";  //显示最热中

	public static String URL_GET_RED_MAIN = Contacts.LUCK_URL_HOST
			+ "/v2/luck/yydb/qhb";    //云抵宝主屏幕红包

	public static String URL_POST_YYDB_ADD_CART = Contacts.LUCK_URL_HOST
			+ "/order/cart/add";    //添加到购物车
	public static String URL_GET_YYDB_CART = Contacts.LUCK_URL_HOST
			+ "/order/cart/list";    //获得购物车信息
	public static String URL_GET_YYDB_SHARE = Contacts.LUCK_URL_HOST
			+ "/game/yydb/share";    //购物车分享
	public static String URL_GET_YYDB_PAST = Contacts.LUCK_URL_HOST
			+ "/game/yydb/prior";    //往期揭晓
	public static String URL_GET_THE_SUN_PAST= Contacts.LUCK_URL_HOST
			+ "/game/yydb/show/prior";  //往期晒单
	public static String URL_POST_THE_SUN_DETAIL = Contacts.LUCK_URL_HOST
			+ "/game/yydb/show/detail";  //晒单详情
	public static String URL_POST_THE_SUN = Contacts.LUCK_URL_HOST
			+ "/game/yydb/show/add";  //晒单
	public static String URL_GET_DB_OPEN = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list/finish"; //抵宝开奖
	public static String URL_GET_DB_HOT = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list/hot"; //抵宝热门
	public static String URL_GET_DB_PERSON = Contacts.LUCK_URL_HOST
			+ "/game/yydb/user"; //个人夺宝记录
	public static String URL_GET_DOWN = Contacts.LUCK_URL_HOST
			+ "/game/app/home"; //图片和接口连接（屏幕广告）
	public static String URL_GET_GAME = Contacts.LUCK_URL_HOST
			+ "/game/home"; //游戏首页
	public static String URL_GET_SIGN = Contacts.LUCK_URL_HOST
			+ "/common/user/sign"; //用户签到接口
	public static String URL_GET_TASK_DETAIL = Contacts.LUCK_URL_HOST
			+ "/task/detail/user"; //用户任务详情接口
	public static String URL_GET_TASK_LIST = Contacts.LUCK_URL_HOST
			+ "/task/list/user"; //用户任务列表接口
	public static String URL_GET_USE_INDENT = Contacts.LUCK_URL_HOST
			+ "/mall/order/unpay"; //用户未支付订单列表
	public static String URL_POST_HB_MAIL_PAY = Contacts.LUCK_URL_HOST
			+ "/mall/order/pay/hb"; //未支付订单红币支付
	public static String URL_GET_CANCLE_ORDER = Contacts.LUCK_URL_HOST
			+ "/mall/order/cancle"; //未支付订单取消
	public static String URL_POST_CONFIR_ORDER = Contacts.LUCK_URL_HOST
			+ "/mall/goods/buy"; //确认订单
	public static String URL_GET_WEATHER = Contacts.LUCK_URL_HOST
			+ "/common/weather"; //天气接口
	public static String URL_GET_CAN_USERD_COUPON = Contacts.LUCK_URL_HOST
			+ "/mall/coupon/goods"; //可用优惠券列表
	/**
	 * Ends with "?", so callers append name=value pairs directly. Adding another "?" on the caller
	 * side would put two question marks in the address. Every other field ending in "?" follows
	 * the same rule.
	 */
	public static String URL_GET_QIANG = Contacts.LUCK_URL_HOST
			+ "/task/rob?"; //提交抢积分任务
	public static String URL_GET_HONGBAO_MAIL = Contacts.LUCK_URL_HOST
			+ "/mall/show"; //获取商城的商品列表
	public static String URL_GET_HONGBAO_MAIL_DETAIL = Contacts.LUCK_URL_HOST
			+ "/mall/goods/detail"; //获取商品详情
	public static String URL_GET_YYDB_MAIL_DETAIL = Contacts.LUCK_URL_HOST
			+ "/game/yydb/detail"; //获取夺宝宝详情
	public static String URL_GET_YYDB_DETAIL_ALL_PEOPLE = Contacts.LUCK_URL_HOST
			+ "/game/yydb/user/list"; //获取所有参与的人员信息
	public static String URL_GET_YYDB_MAIN_ICON = Contacts.LUCK_URL_HOST
			+ "/game/yydb/home";
	public static String URL_GET_MAIN = Contacts.LUCK_URL_HOST
			+ "/common/home"; //获取首页所有消息
	public static String URL_POST_YYDB_PAY_ORDER = Contacts.LUCK_URL_HOST
			+ "/game/yydb/hb/order/pay";//红币支付夺宝宝
	public static String URL_POST_YYDB_USE_COUPON = Contacts.LUCK_URL_HOST
			+ "/game/yydb/buy";//使用优惠券夺宝宝
	public static String URL_GET_PRESENT = Contacts.LUCK_URL_HOST
			+ "/game/yydb/article/list";//获取推荐内容
	public static String URL_GET_COUPON = Contacts.LUCK_URL_HOST
			+ "/mall/coupon/user?"; //个人优惠券列表
	public static String URL_POST_USER_UPDATE_SEX = URLContainer.USER_URL_HOST
			+ "/v2/sex";//修改性别
	public static String URL_POST_USER_UPDATE_BIRTHDAY = URLContainer.USER_URL_HOST
			+ "/v2/birthday";//修改生日
	public static String URL_POST_YYDB_THESUN_ASSINT = Contacts.LUCK_URL_HOST
			+ "/game/yydb/show/up";  //点赞
	public static String URL_GET_YYDB_THESUN_LIST = Contacts.LUCK_URL_HOST
			+ "/game/yydb/pageshow"; //晒单列表
	public static String URL_GET_YYDB_THESUN_LIST_USER = Contacts.LUCK_URL_HOST
			+ "/game/yydb/show/user"; //晒单列表
	public static String URL_GET_YYDB_THESUN_LIST_ELSE_USER = Contacts.LUCK_URL_HOST
			+ "/game/yydb/user/show"; //他的晒单列表
	public static String URL_GET_YYDB_LIST = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list"; //夺宝宝详情列表
	public static String URL_GET_YYDB_HOME = Contacts.LUCK_URL_HOST
			+ "/game/yydb/list/home"; //首页列表
	public static String URL_POST_THIS_YYDB_CODE = Contacts.LUCK_URL_HOST
			+ "/game/yydb/user/code"; //夺宝号码
	public static String URL_GET_YYDB_SELF_LIST = Contacts.LUCK_URL_HOST
			+ "/game/yydb/history/win"; //中奖记录
	public static String URL_POST_YYDB_PAY = Contacts.LUCK_URL_HOST
			+ "/game/yydb/join"; //金额支付接口
	public static String URL_GET_DOBK_LIST = Contacts.LUCK_URL_HOST
			+ "/game/yydb/history"; //夺宝宝列表
	/*用户*/
	public static String URL_GET_VERIFY_CODE = URLContainer.USER_URL_HOST
			+ "/verify/code";//验证码
	public static String URL_POST_REGISTER = URLContainer.USER_URL_HOST
			+ "/v2/register";//用户注册
	public static String URL_POST_REPSD = URLContainer.USER_URL_HOST
			+ "/v2/reset/password";//重置密码
	public static String URL_LOGIN_BY_PHONE = URLContainer.USER_URL_HOST
			+ "/login/phone";//手机号登录
	public static String URL_POST_CHANGE_PSD = URLContainer.USER_URL_HOST
			+ "/v2/change/password";//修改密码
	public static String URL_LOGIN_BY_PHONE_PASSWORD = URLContainer.USER_URL_HOST
			+ "/v2/login/phone";//手机号密码登录
	/**
	 * Uses Contacts.LUCK_URL_HOST even though it sits in the group marked for user calls; only
	 * fields built on USER_URL_HOST reach the account host.
	 */
	public static String URL_BONUS_LIST = Contacts.LUCK_URL_HOST
			+ "/luck/list";//红包列表
	public static String URL_BANNERS = Contacts.LUCK_URL_HOST
			+ "/v2/app/show";//banner
	public static String URL_ADS = Contacts.LUCK_URL_HOST
			+ "/v2/app/ad?";//广告
	/**
	 * Same path as URL_QHB, so the two fields are equal strings that must be kept in step by hand.
	 */
	public static String URL_STRIVE_VALUE = Contacts.LUCK_URL_HOST
			+ "/v2/luck/rob";//抢积分
	public static String URL_LOGIN_WECHAT = URLContainer.USER_URL_HOST
			+ "/login/weixin/hb";//微信登录
	public static String URL_LOGIN_WEIBO = URLContainer.USER_URL_HOST
			+ "/login/weibo?";//微博登录
	public static String URL_BIND_PHONE = URLContainer.USER_URL_HOST
			+ "/binding/phone";//绑定手机号
	public static String URL_LOGIN_QQ = URLContainer.USER_URL_HOST
			+ "/login/qq?";//QQ登录
	public static String URL_BIND_WECHAT = URLContainer.USER_URL_HOST
			+ "/binding/weixin/hb";//绑定微信
	public static String URL_BIND_WEIBO = URLContainer.USER_URL_HOST
			+ "/binding/weibo?";//绑定微博
	public static String URL_BIND_QQ = URLContainer.USER_URL_HOST
			+ "/binding/qq?";//绑定QQ
	public static String URL_APP_UPDATE = Contacts.LUCK_URL_HOST
			+ "/app/upgrade";//app检查版本更新
	public static String URL_BIND_ALIPAY_ACCOUNT = URLContainer.USER_URL_HOST
			+ "/binding/alipay";//绑定支付宝
	/**
	 * Differs from URL_BIND_ALIPAY_ACCOUNT by the "/v2" prefix and a trailing "?", so only this
	 * one takes query parameters appended directly.
	 */
	public static String URL_BIND_ALIPAY_ACCOUNT_V2 = URLContainer.USER_URL_HOST
			+ "/v2/binding/alipay?";//绑定支付宝
	public static String URL_REFRESH_USER_INFO = URLContainer.USER_URL_HOST
			+ "/refresh/userinfo";//获取用户信息
	public static String URL_WEBPAGE_CHECK = URLContainer.USER_URL_HOST
			+ "/to/alipay";//支付宝绑定验证
	public static String URL_USER_DATA = Contacts.LUCK_URL_HOST
			+ "/user/data?";//用户头像设置
	public static String URL_GET_MONEY_BY_WEIXIN = Contacts.LUCK_URL_HOST
			+ "/weixin/cash";//微信提现
	public static String URL_GET_MONEY_BY_ALIPAY = Contacts.LUCK_URL_HOST
			+ "/cash?";//支付宝提现
	public static String URL_ROB_HISTORY = Contacts.LUCK_URL_HOST
			+ "/rob/history?";//抢红包记录
	/**
	 * Resolves to the same address as URL_USER_UPDATA_NICK_NAME.
	 */
	public static String URL_MODIFY_USER_NAME = URLContainer.USER_URL_HOST
			+ "/nickname";//修改用户名称
	public static String URL_LOGIN_OUT = URLContainer.USER_URL_HOST
			+ "/logout";//退出
	public static String URL_SIGN_IN = Contacts.LUCK_URL_HOST
			+ "/v2/sign";//抢抵抵宝签到
	public static String URL_USER_MSG_RECEIVE_PACKAGE = Contacts.LUCK_URL_HOST
			+ "/v2/luck/mine";//接受我的信息
	public static String URL_USER_MSG_SEND_PACKAGE = Contacts.LUCK_URL_HOST
			+ "/v2/msg/out";//发出的红包信息
	public static String URL_SYSTEM_MSG = Contacts.LUCK_URL_HOST
			+ "/v2/sys/msg?";//系统信息
	public static String URL_USER_FIRST = Contacts.LUCK_URL_HOST
			+ "/v2/first";//用户第一次登录
	public static String URL_USER_WEALTH = Contacts.LUCK_URL_HOST
			+ "/v2/user/wealth";//用户财富
	public static String URL_USER_CASH_HISTORY = Contacts.LUCK_URL_HOST
			+ "/v2/cash/history?";//现金历史
	public static String URL_USER_CASH = Contacts.LUCK_URL_HOST
			+ "/v2/cash";//提现
	public static String URL_USER_HONGBI_HISTORY = Contacts.LUCK_URL_HOST
			+ "/v2/hongbi/history?";//红币记录
	public static String URL_USER_FRIEND_LIST = Contacts.LUCK_URL_HOST
			+ "/v2/friend/list";//好友列表
	public static String URL_USER_FRIEND_PHONES = Contacts.LUCK_URL_HOST
			+ "/v2/friend/phones";//手机通信录
	public static String URL_USER_ADD_FRIEND_NICKNAME = Contacts.LUCK_URL_HOST
			+ "/v2/friend/nickname?";//加好友昵称
	public static String URL_USER_ADD_FRIEND_ID = Contacts.LUCK_URL_HOST
			+ "/v2/friend/ids";//加好友id
	public static String URL_USER_SEND_REDPACKAGE = Contacts.LUCK_URL_HOST
			+ "/v2/luck";//发红包
	public static String URL_USER_UPDATA_NICK_NAME = URLContainer.USER_URL_HOST
			+ "/nickname";//修改昵称
	public static String URL_USER_UPDATE_ICON = URLContainer.USER_URL_HOST
			+ "/headimgurl";//修改头像
	public static String URL_USER_SEND_ALIYUN = Contacts.LUCK_URL_HOST
			+ "/v2/article/images";//发送阿里云
	public static String URL_USER_BID_ARTICLE = Contacts.LUCK_URL_HOST
			+ "/v2/article";//群抵抵宝对象
	public static String URL_USER_ROB_BID = Contacts.LUCK_URL_HOST
			+ "/v2/luck/rob/bid";
	public static String URL_USER_SQUARE = Contacts.LUCK_URL_HOST
			+ "/v2/luck/square";//抢抵抵宝广场列表
	public static String URL_USER_COMPLAIN = Contacts.LUCK_URL_HOST
			+ "/v2/luck/complain";//抵宝详情投诉
	public static String URL_USER_GET_XIANJIN = Contacts.LUCK_URL_HOST
			+ "/v2/xianjin/history?";//现金历史记录
	/**
	 * Web-view page on the HTML host; the trailing "?" lets callers append the page's query
	 * parameters directly.
	 */
	public static String HTML_QIANG_HONGBAO = Contacts.HTML_URL_HOST
			+ "/pages/index.html?";//抢红包页面

	public static String URL_POST_ADD_LOCATION = Contacts.LUCK_URL_HOST
			+"/v2/info/address/add";//添加地址信息
	public static String URL_POST_UPDATA_LOCATION = Contacts.LUCK_URL_HOST
			+"/v2/info/address/update";//更新地址信息
	public static String URL_GET_LOCATION_LIST = Contacts.LUCK_URL_HOST
			+"/v2/info/address/list?";//地址列表
	public static String URL_POST_LOCATION_DELETE = Contacts.LUCK_URL_HOST
			+"/v2/info/address/delete";//删除地址信息
	public static String URL_QHB = Contacts.LUCK_URL_HOST
			+ "/v2/luck/rob";//v2抵宝接口
	/**
	 * Single-file upload path on PHOTO_URL_HOST; several files go to the separate batch path in
	 * MORE_PHOTO_URL_POST.
	 */
	public static String ONE_PHOTO_URL_POST = URLContainer.PHOTO_URL_HOST
			+ "/qhb/upload";//图片上传接口
	public static String MORE_PHOTO_URL_POST = URLContainer.PHOTO_URL_HOST
			+ "/qhb_admin/batch/upload";//图片上传接口MORE

    public static String URL_GET_XIANJIN_RECOARDS=Contacts.LUCK_URL_HOST
			+ "/v2/record/xianjin"; //现金领取记录

    public static String URL_GET_HONGBI_RECOARDS=Contacts.LUCK_URL_HOST
			+ "/v2/record/hongbi"; //红币领取记录

    /**
     * Distinct from URL_APP_UPDATE, which uses "/app/upgrade" on the same host, so the two fields
     * are not interchangeable.
     */
    public static String URL_APP_UPDATE_V2=Contacts.LUCK_URL_HOST
			+ "/v2/hb/upgrade"; //版本更新

	public static String URL_FIRSTSHARE=Contacts.LUCK_URL_HOST
			+ "/v2/share"; //首次分享

	/**
	 * Not the same address as URL_SYSTEM_MSG: this path is "/v2/msg/sys" with no trailing "?",
	 * while that one is "/v2/sys/msg?".
	 */
	public static String URL_GET_SYS_MSG=Contacts.LUCK_URL_HOST
			+ "/v2/msg/sys"; //系统信息

	public static String URL_GET_QHB_MSG=Contacts.LUCK_URL_HOST
			+ "/v2/msg/qhb"; //抢红包消息

	public static String URL_GET_MSG_COUNT=Contacts.LUCK_URL_HOST
			+ "/v2/msg/count"; //消息的数目

	public static String URL_WEBVIEW_YYDB_LUCK_COUNT=Contacts.HTML_URL_HOST
			+ "/pages/calculate.html"; //云抵宝网页计算结果

	public static String URL_WEBVIEW_YYDB_COUNT=Contacts.HTML_URL_HOST
			+ "/pages/algorithm.html"; //云抵宝网页算法

	public static String URL_WEBVIEW_YYDB_DETAIL=Contacts.HTML_URL_HOST
			+ "/pages/db-detail.html"; //云抵宝网页详情

	public static String URL_WEBVIEW_YYDB_LIST=Contacts.HTML_URL_HOST
			+ "/pages/db-activity-list.html"; //云抵宝网页活动列表

	public static String URL_WEBVIEW_YYDB_CHEATS=Contacts.HTML_URL_HOST
			+ "/pages/teachbook.html"; //云抵宝网页玩法教程

    public static String URL_HTML_GO_SHOPPING=Contacts.HTML_URL_HOST
			+ "/pages/redmall.html"; //红包商城

    public static String URL_HTML_GAME=Contacts.HTML_URL_HOST
			+ "/pages/game-center.html"; //游戏中心

	/**
	 * Built on the API host, not Contacts.HTML_URL_HOST, so it returns data rather than a page.
	 */
	public static String URL_HTML_RED_REDLIST = Contacts.LUCK_URL_HOST
			+ "/v2/luck/redlist";//红点是否存在

	public static String URL_USER_TIGER = Contacts.LUCK_URL_HOST
			+ "/v2/luck/tiger";

	/**
	 * Unlike the other pages on the HTML host, which sit under "/pages", this one is under
	 * "/v2/qhb".
	 */
	public static String URL_USER_HELP = Contacts.HTML_URL_HOST
			+ "/v2/qhb/help.html";

	public static String URl_USER_FOLLOW_WEICHAT = Contacts.HTML_URL_HOST
			+ "/pages/gz.html";

    public static String URL_USER_LUCK_WHEEL= Contacts.LUCK_URL_HOST
			+ "/v2/luck/turntable";  //轮盘接口

	public static String URL_USER_VIP= Contacts.LUCK_URL_HOST
			+ "/v2/luck/vip";  //会员接口

	/**
	 * The path ends in "/?", so appended parameters start the query string straight after a
	 * trailing slash; URL_USER_APPOINTMENT has the same shape.
	 */
	public static String URL_USER_HAPPY_GRAD_REA_PACKAGES= Contacts.LUCK_URL_HOST
			+ "/v2/luck/happy/?";  //号统抵抵宝接口

	public static String URL_USER_APPOINTMENT= Contacts.LUCK_URL_HOST
			+ "/v2/luck/yuyue/?";  //预约兑换列表

	/**
	 * Shares the "/v2/order/pay/hb" path style with no query suffix, so callers send their data in
	 * the request rather than appending it.
	 */
	public static String URL_POST_BUY_VIP= Contacts.LUCK_URL_HOST
			+ "/v2/order/pay/hb";  //购买会员红币

	/**
	 * Different from URL_POST_CONFIR_ORDER, whose name is one letter shorter and which points to
	 * "/mall/goods/buy".
	 */
	public static String URL_POST_CONFIRM_ORDER= Contacts.LUCK_URL_HOST
			+ "/v2/vip/buy";  //购买会员现金

}
