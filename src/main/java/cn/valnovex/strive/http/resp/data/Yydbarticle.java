/*
 * Describes one 一元夺宝 article as a serializable bean, close to YydbListData but with product_id as
 * a long, article_id and next_yydb_id as strings, and an added type field. Getters and setters
 * store and return values unchanged. YyydbDetailData embeds one of these as its yydb_article.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class Yydbarticle implements Serializable {

	/**
	 * Kept at 1 so serialized instances stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private long total_part;
	private long now_part;
	private long product_id;
	private long yydb_id;
	private int is_ten;	//是否满10元中奖  0：不满足 1:满足
	private int is_discount;	//是否有折扣卷 0:没有  1:有
	private int status;
	private int category;
	private String period_no; //期号
	/**
	 * A String even though yydb_id is a long, so using one in place of the other needs a parse or
	 * conversion.
	 */
	private String next_yydb_id;
	private String article_id;
	private String title;
	/**
	 * No meaning is given to type in this class; only its getter and setter touch it.
	 */
	private int type;
	private String desc;
	private List<String> image_url;
	private String icon_url;
	private String start_time;
	private String publish_time;
	/**
	 * Stored by reference and stays null until setWinner is called.
	 */
	private Winner winner;
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public String getNext_yydb_id() {
		return next_yydb_id;
	}
	public void setNext_yydb_id(String next_yydb_id) {
		this.next_yydb_id = next_yydb_id;
	}
	public String getPeriod_no() {
		return period_no;
	}
	public void setPeriod_no(String period_no) {
		this.period_no = period_no;
	}
	public long getYydb_id() {
		return yydb_id;
	}
	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}
	public int getIs_discount() {
		return is_discount;
	}
	public void setIs_discount(int is_discount) {
		this.is_discount = is_discount;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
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
	 * Unlike YydbListData, there is a single long setter for now_part here.
	 */
	public void setNow_part(long now_part) {
		this.now_part = now_part;
	}
	public long getProduct_id() {
		return product_id;
	}
	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns the stored list itself, so edits made by callers change this bean's data.
	 */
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

}
