/*
 * Read-only entry shared by home-page shortcut icons and bottom tabs, each carrying an icon image,
 * a caption and a link to open.
 */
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

	public String getTitle() {
		return title;
	}

	public String getAd_url() {
		return ad_url;
	}
}
