/*
 * Read-only order record whose money fields are strings in cents, so showing yuan means parsing
 * and dividing by 100; for example "1990" becomes 19.90, and the same applies to real_score,
 * x_price and jd_price.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 我的订单
 */
public class MyIndentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_no; // 订单号
	private String title; // 商品名称
	private String icon; // 商品图片
	private int type; // 0 红币支付
	private String total_score; // 总价（分）
	private String real_score; // 实付（分）
	private String x_price; // 现价（分）
	private String jd_price; // 京东价（分）

	public String getOrder_no() {
		return order_no;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}

	public String getTotal_score() {
		return total_score;
	}

	public String getReal_score() {
		return real_score;
	}

	public String getX_price() {
		return x_price;
	}

	public String getJd_price() {
		return jd_price;
	}
}
