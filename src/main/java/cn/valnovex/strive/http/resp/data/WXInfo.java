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
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String get_package() {
		return _package;
	}
	public void set_package(String _package) {
		this._package = _package;
	}

	public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
