/*
 * Read-only holder for the three Alipay payment values returned by the server; it has no setters,
 * so only deserialization fills them.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 支付宝支付参数
 */
public class AlipayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_info; // 支付宝订单信息
	private String sign; // 签名
	private String sign_type; // 签名方式

	public String getOrder_info() {
		return order_info;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}
}
