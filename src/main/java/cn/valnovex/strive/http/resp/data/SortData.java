/*
 * Read-only product category entry with its id, display name and icon address, filled only by
 * deserialization because it has no setters.
 */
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

	public String getTitle() {
		return title;
	}

	public String getIcon_url() {
		return icon_url;
	}
}
