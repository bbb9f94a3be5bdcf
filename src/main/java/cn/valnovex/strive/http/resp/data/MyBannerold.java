/*
 * Read-only image entry that MyVipData uses both for carousel items and for privilege images; pos
 * and is_vip are plain ints whose meaning callers apply, because the class never reads them.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 红包页和会员页的图片入口
 */
public class MyBannerold implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pos; // 位置，从 1 开始
	private String title; // 标题
	private String desc; // 描述
	private String imgurl; // 图片地址
	private String adurl; // 跳转地址
	private int is_vip; // 1 会员专享

	public int getPos() {
		return pos;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getAdurl() {
		return adurl;
	}

	public int getIs_vip() {
		return is_vip;
	}
}
