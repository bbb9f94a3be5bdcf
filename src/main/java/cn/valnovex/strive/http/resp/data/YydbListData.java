/*
 * Holds one entry of a 一元夺宝 activity list as a serializable bean: ids, participation counts,
 * integer flags, titles, image links, time strings and a Winner. Every getter returns the field as
 * stored and every setter assigns it without checks, so nothing is validated or derived here.
 * Numbers left unset stay 0 and objects left unset stay null.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class YydbListData implements Serializable {
	
	/**
	 * Fixed at 1 so Java serialization does not fall back to a computed id, which would change
	 * whenever fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	
	private long id;
	private long article_id;
	/**
	 * total_part and now_part are both long; nothing in this class ties now_part to total_part or
	 * keeps it in range.
	 */
	private long total_part;
	private long now_part;
	private long yydb_id;	// 一元夺宝活动ID
	private String title;	// 一元夺宝活动的标题
	private String desc;	// 一元夺宝活动的副标题
	private int category;	// 商品对应的类别。0=代表普通类型 1=代表手机类型
	private int is_vip; //是否VIP专享 0=不是VIP专享,1=VIP专属商品
	/**
	 * Held as a String here, while Yydbarticle keeps its product_id as a long.
	 */
	private String product_id;
	private int status;
	private int is_ten;	//是否满10元中奖 0：不满足 1:满足
	private int is_discount;	//是否有折扣卷 0:没有  1:有
	private String period_no;	//期号
	/**
	 * The list reference is stored and returned as given, so changes a caller makes through it
	 * show up in this bean.
	 */
	private List<String> image_url;
	private String icon_url;
	private String start_time;
	private String publish_time;
	private Winner winner;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getIs_ten() {
		return is_ten;
	}
	public void setIs_ten(int is_ten) {
		this.is_ten = is_ten;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}
	public String getPeriod_no() {
		return period_no;
	}
	public void setPeriod_no(String period_no) {
		this.period_no = period_no;
	}
	public int getIs_discount() {
		return is_discount;
	}
	public void setIs_discount(int is_discount) {
		this.is_discount = is_discount;
	}
	/**
	 * Takes a long; an int overload further down writes the same field, so either call sets
	 * now_part.
	 */
	public void setNow_part(long now_part) {
		this.now_part = now_part;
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
	public void setTotal_part(long total_part) {
		this.total_part = total_part;
	}
	public long getNow_part() {
		return now_part;
	}
	/**
	 * The int argument is widened to long before it is stored.
	 */
	public void setNow_part(int now_part) {
		this.now_part = now_part;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<String> getImage_url() {
		return image_url;
	}
	public void setImage_url(List<String> image_url) {
		this.image_url = image_url;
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
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public Winner getWinner() {
		return winner;
	}
	public void setWinner(Winner winner) {
		this.winner = winner;
	}
	/**
	 * Static accessor that returns the serial id constant and reads no per-object state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
