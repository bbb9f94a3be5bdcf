package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 夺宝首页入口图标和底部 tab
 */
public class MailIconData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url; // 图标地址
	private String title; // 标题
	private String ad_url; // 跳转地址

	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
