/*
 * Represents one shared post for a listing: the round number and titles, the author's id, avatar,
 * nickname and VIP flag, the linked entry id, creation and publish times, an up count with an
 * is_up flag, a comment and image links. Every accessor reads or writes one field with no checks.
 * The class has a fixed non-default serialVersionUID.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class TheSunListData implements Serializable  {

	/**
	 * Java serialization rejects a stream whose stored id differs from this value.
	 */
	private static final long serialVersionUID = -6453782325753181071L;
	/**
	 *期数
	 */
	private String period_no;
	/**
	 *标题
	 */
	private String title;
	
	
	/**
	 *参数的商品
	 */
	private String yydb_title;
	
	/**
	 * An int, so values beyond 0 and 1 are stored as given; nothing ties it to up_count.
	 */
	private int is_up;
	private long id;
	
	private long user_id;
	private String head_url;
	private String nick_name;
	private long yydb_id;
	private String create_time;
	/**
	 * A long that nothing here increments; it holds only what was set.
	 */
	private long up_count;
	private String comment;
	/**
	 * The list is kept by reference, so later changes made through getImages show up in this
	 * object.
	 */
	private List<String> images;
	private int is_vip;
	private String publish_time;
	
	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getPeriod_no() {
		return period_no;
	}

	public void setPeriod_no(String period_no) {
		this.period_no = period_no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYydb_title() {
		return yydb_title;
	}

	public void setYydb_title(String yydb_title) {
		this.yydb_title = yydb_title;
	}

	public int getIs_up() {
		return is_up;
	}

	public void setIs_up(int is_up) {
		this.is_up = is_up;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public long getYydb_id() {
		return yydb_id;
	}

	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public long getUp_count() {
		return up_count;
	}

	public void setUp_count(long up_count) {
		this.up_count = up_count;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
