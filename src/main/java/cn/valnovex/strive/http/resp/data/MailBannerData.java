/*
 * Read-only pair of image and link with the same shape as Banner but underscored field names, so
 * the two are not interchangeable when parsed by field name.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 夺宝首页横幅
 */
public class MailBannerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url; // 图片地址
	private String ad_url; // 跳转地址

	public String getImg_url() {
		return img_url;
	}

	public String getAd_url() {
		return ad_url;
	}
}
