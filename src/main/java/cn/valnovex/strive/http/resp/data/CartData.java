/*
 * Mutable cart entry: unlike most response types here, every field has a setter, so an entry can
 * be built or edited on the client after parsing.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class CartData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id identifies the cart entry itself and is separate from yydb_id and product_id.
	 */
	private long id;
	private long yydb_id; // 夺宝ID
	private long product_id; // 商品ID
	private String title; // 商品名称
	private String icon; // 商品图片
	private int category; // 分类
	private int is_ten; // 1 十元专区
	private long total_part; // 总人次
	private long now_part; // 已参与人次
	/**
	 * setNum stores any value as given; nothing here checks it against total_part or now_part.
	 */
	private int num; // 购买人次

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public long getYydb_id() {
		return yydb_id;
	}
	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}

	public long getProduct_id() {
		return product_id;
	}
	public void setProduct_id(long product_id) {
		this.product_id = product_id;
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

	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}

	public int getIs_ten() {
		return is_ten;
	}
	public void setIs_ten(int is_ten) {
		this.is_ten = is_ten;
	}

	public long getTotal_part() {
		return total_part;
	}
	public void setTotal_part(long total_part) {
		this.total_part = total_part;
	}

	public long getNow_part() {
		return now_part;
	}
	public void setNow_part(long now_part) {
		this.now_part = now_part;
	}

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
