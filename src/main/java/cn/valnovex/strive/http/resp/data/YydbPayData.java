/*
 * Carries the result of paying for snatch entries: an order status code, a total entry count and
 * one detail row per item paid. It is filled by JSON deserialization with field names as keys, and
 * it is Serializable, so it can be stored in an Intent or Bundle.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 夺宝支付结果
 */
public class YydbPayData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int order_status; // 订单状态
	/**
	 * Taken as sent; nothing here checks it against the sum of the details' num values.
	 */
	private int total_num; // 总人次
	private List<YydbPayDetail> order_detail; // 明细

	public int getOrder_status() {
		return order_status;
	}

	public int getTotal_num() {
		return total_num;
	}

	public List<YydbPayDetail> getOrder_detail() {
		return order_detail;
	}

	/**
	 * 一件商品
	 */
	public static class YydbPayDetail implements Serializable {

		private static final long serialVersionUID = 1L;

		private long yydb_id; // 夺宝ID
		private String title; // 商品名称
		private String icon; // 商品图片
		private int num; // 人次

		public long getYydb_id() {
			return yydb_id;
		}

		public String getTitle() {
			return title;
		}

		public String getIcon() {
			return icon;
		}

		public int getNum() {
			return num;
		}
	}
}
