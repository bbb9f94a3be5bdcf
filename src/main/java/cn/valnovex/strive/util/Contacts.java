package cn.valnovex.strive.util;

import android.net.Uri;

/**
 * 服务器地址和公共常量。
 * 两个地址在启动时由 StriveApplication.TestModel 按测试开关改写；
 * URLContainer 在第一次使用时用当时的值拼出所有接口地址。
 */
public class Contacts {
	/** 接口服务器地址（默认为测试地址） */
	public static String LUCK_URL_HOST = "https://app.example";
	/** 网页服务器地址（默认为测试地址） */
	public static String HTML_URL_HOST = "https://static.app.example";
	/** 好友数据变化时通知的地址 */
	public static Uri uri = Uri.parse("content://cn.valnovex.strive/friends");
}
