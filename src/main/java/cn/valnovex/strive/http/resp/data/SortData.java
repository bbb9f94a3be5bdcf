package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 商品分类
 */
public class SortData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 分类ID
	private String title; // 分类名
	private String icon_url; // 图标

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

	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
