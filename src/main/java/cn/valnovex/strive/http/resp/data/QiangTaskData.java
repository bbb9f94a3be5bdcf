/*
 * Describes one task entry for a response: ids and parent id, title and description, target and
 * stock counts, state, limit type and grade, button text, push icon and link, an app id, two ad
 * links, a force flag and a coupon id. Each field has a plain getter and setter with no checks or
 * derived values. The class is Serializable with a fixed version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

public class QiangTaskData implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String desc;
	private long target_num;
	/**
	 * Reads 0 until set, since it is a primitive long.
	 */
	private long parent_id;
	// 主图片地址
	private String icon;

	/**
	 * Kept beside target_num as a separate long; nothing here keeps stock within the target or
	 * above zero.
	 */
	private long stock_num;
	// 任务状态
	private long state;

	// 单次限制或者周限制
	private long auto_type;

	// 任务级别
	private long grade;
	// 按钮文字
	private String button_text;

	// 推送图标
	private String icon_push;
	// 推送地址
	private String url_push;
	// app包名
	private String app_id;
	// 广告URL
	private String ad_url;

	// andriod广告URL
	private String ad_url_andr;
	// 是否强制任务
	private int is_force;

	// 优惠劵id
	private long coupon_id;

	public String getButton_text() {
		return button_text;
	}

	public void setButton_text(String button_text) {
		this.button_text = button_text;
	}

	/**
	 * Holds the Android-specific ad link. ad_url is kept separately, and choosing between the two
	 * is left to the caller.
	 */
	public String getAd_url_andr() {
		return ad_url_andr;
	}

	public void setAd_url_andr(String ad_url_andr) {
		this.ad_url_andr = ad_url_andr;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getUrl_push() {
		return url_push;
	}

	public void setUrl_push(String url_push) {
		this.url_push = url_push;
	}

	public String getIcon_push() {
		return icon_push;
	}

	public void setIcon_push(String icon_push) {
		this.icon_push = icon_push;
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

	public long getTarget_num() {
		return target_num;
	}

	public void setTarget_num(long target_num) {
		this.target_num = target_num;
	}

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	public long getStock_num() {
		return stock_num;
	}

	public void setStock_num(long stock_num) {
		this.stock_num = stock_num;
	}

	public long getAuto_type() {
		return auto_type;
	}

	public void setAuto_type(long auto_type) {
		this.auto_type = auto_type;
	}

	public long getGrade() {
		return grade;
	}

	public void setGrade(long grade) {
		this.grade = grade;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	/**
	 * An int rather than a boolean, so any value set is kept, not only 0 or 1.
	 */
	public int getIs_force() {
		return is_force;
	}

	public void setIs_force(int is_force) {
		this.is_force = is_force;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Zero when no coupon id was ever set, since the field is a primitive long.
	 */
	public long getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(long coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
