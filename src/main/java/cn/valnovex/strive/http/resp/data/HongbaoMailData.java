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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
