/*
 * Holds the WeChat app ID that registration and the payment screen pass to the SDK.
 */
package cn.valnovex.strive.wxapi;

public class Constants {

	// 微信支付的appid
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
