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
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getTotal_score() {
		return total_score;
	}

	public String getReal_score() {
		return real_score;
	}
	public void setReal_score(String real_score) {
		this.real_score = real_score;
	}

	public String getX_price() {
		return x_price;
	}
	public void setX_price(String x_price) {
		this.x_price = x_price;
	}

	public String getJd_price() {
		return jd_price;
	}
	public void setJd_price(String jd_price) {
		this.jd_price = jd_price;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
