/*
 * Read-only product record for the red-packet mall, shared by list and detail responses, so desc
 * stays unset in list entries.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 红包商城的商品：列表和详情共用，详情才有商品说明
 */
public class HongbaoMailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long goods_id;
	private String title; // 商品名称
	private String icon; // 商品图片
	/**
	 * Both prices are strings rather than numbers, so any arithmetic needs parsing first; type
	 * says which store jd_price refers to.
	 */
	private String x_price; // 现价（分）
	private String jd_price; // 京东价或淘宝价
	private int type; // 0 京东 1 淘宝
	private String desc; // 商品说明

	public long getGoods_id() {
		return goods_id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getX_price() {
		return x_price;
	}

	public String getJd_price() {
		return jd_price;
	}

	public int getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}
}
