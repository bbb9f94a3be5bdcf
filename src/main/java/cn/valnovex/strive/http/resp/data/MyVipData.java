/*
 * Member-page payload holding two lists of MyBannerold, one for the carousel and one for privilege
 * images; each stays null unless deserialization sets it.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 会员页数据
 */
public class MyVipData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MyBannerold> vip_banner; // 轮播图
	private List<MyBannerold> vip_img; // 特权图片

	public List<MyBannerold> getVip_banner() {
		return vip_banner;
	}

	public List<MyBannerold> getVip_img() {
		return vip_img;
	}
}
