/*
 * Read-only ad entry pairing an image address with the address to open; it has no setters, so only
 * deserialization fills it.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 广告
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgurl; // 图片地址
	private String adurl; // 跳转地址

	public String getImgurl() {
		return imgurl;
	}

	public String getAdurl() {
		return adurl;
	}
}
