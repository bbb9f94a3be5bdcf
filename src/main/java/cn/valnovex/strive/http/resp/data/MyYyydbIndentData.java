/*
 * Holds one exchange order record for a response: an order number, an app string, the order total
 * as a long, the paid amount as a String and a title. Each field is read and written by a plain
 * accessor pair.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/***
 * 闪购币 兑换订单
 * @className cn.valnovex.strive.http.resp.data.MyYyydbIndentData
 */
public class MyYyydbIndentData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 订单id
	 */
	private String order_no;
	/**
	 * 姓名
	 */
	private String app;
	/**
	 * 订单金额
	 */
	private long total_hongbi;
	/**
	 * 实付金额
	 */
	private String real_score;
	/**
	 * 订单描述
	 */
	private String title;

	public String getReal_score() {
		return real_score;
	}

	/**
	 * Stored as text while total_hongbi is a long, so comparing the two needs a parse first.
	 */
	public void setReal_score(String real_score) {
		this.real_score = real_score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTotal_hongbi() {
		return total_hongbi;
	}

	public void setTotal_hongbi(long total_hongbi) {
		this.total_hongbi = total_hongbi;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
