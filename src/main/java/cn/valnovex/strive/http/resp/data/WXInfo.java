/*
 * Read-only set of WeChat Pay request values as returned by the server, each kept as a string,
 * timestamp included. The field is named _package because package is a reserved word in Java.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WXInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String partnerid;
	private String prepayid;
	private String _package;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String get_package() {
		return _package;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
