/*
 * Read-only share payload with title, content, link and icon, used as received; none of the four
 * strings is checked or defaulted here.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // 标题
	private String content; // 内容
	private String url; // 链接
	private String icon; // 图标

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}
}
