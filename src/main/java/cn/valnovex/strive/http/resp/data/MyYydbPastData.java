/*
 * Describes one past round of an item as a mutable bean for a response: its period number, title
 * and description, total and current part counts, product id, images and detail link, status,
 * start and publish times, the Winner, the entry id, two prices kept as text and two int flags.
 * Every accessor reads or writes one field without checks. Java serialization writes the whole
 * object graph, including the Winner and the image list.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class MyYydbPastData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 购物币期数
	 */
	private String period_no;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 简述
	 */
	private String desc;
	/**
	 * 总期数
	 */
	private long total_part;
	/**
	 * 当前期数
	 */
	private long now_part;
	/**
	 * 商品key
	 */
	private long product_id;
	/**
	 * 商品图标
	 */
	private String icon_url;
	/**
	 * 0 等待开奖 1 公布中近
	 */
	private int status;
	/**
	 * 竞价时间
	 */
	private String start_time;
	/**
	 * 参与分享的ID
	 */
	private long article_id;
	/**
	 * 发布时间
	 */
	private String publish_time;
	/**
	 * 商品简图
	 */
	private List<String> image_url;
	/**
	 * 商品详情
	 */
	private String detail_url;
	/**
	 * 中奖人
	 */
	private Winner winner;
	/**
	 * 竞价ID
	 */

	private long yydb_id;
	/**
	 * 市场价
	 */
	private String x_price;
	/**
	 * 成本价
	 */
	private String h_price;
	/**
	 * vip 价格
	 */
	private int is_vip;
	/**
	 * 平台折扣价
	 */
	private int is_discount;

	public String getPeriod_no() {
		return period_no;
	}

	public void setPeriod_no(String period_no) {
		this.period_no = period_no;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getYydb_id() {
		return yydb_id;
	}

	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getArticle_id() {
		return article_id;
	}

	public void setArticle_id(long article_id) {
		this.article_id = article_id;
	}

	public long getTotal_part() {
		return total_part;
	}

	/**
	 * Part counts are longs here, while MyYydbData holds them as ints.
	 */
	public void setTotal_part(long total_part) {
		this.total_part = total_part;
	}

	public long getNow_part() {
		return now_part;
	}

	public void setNow_part(long now_part) {
		this.now_part = now_part;
	}

	public long getProduct_id() {
		return product_id;
	}

	/**
	 * Held as a long here, while MyYydbData keeps product_id as a String, so copying between the
	 * two needs a conversion.
	 */
	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The field comment lists 0 and 1, but nothing checks the range, so any other int is stored
	 * unchanged.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<String> getImage_url() {
		return image_url;
	}

	public void setImage_url(List<String> image_url) {
		this.image_url = image_url;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public Winner getWinner() {
		return winner;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	/**
	 * Prices come back as Strings, exactly as set, so any arithmetic needs parsing by the caller.
	 */
	public String getX_price() {
		return x_price;
	}

	public void setX_price(String x_price) {
		this.x_price = x_price;
	}

	public String getH_price() {
		return h_price;
	}

	public void setH_price(String h_price) {
		this.h_price = h_price;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getIs_discount() {
		return is_discount;
	}

	public void setIs_discount(int is_discount) {
		this.is_discount = is_discount;
	}

}
