package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SysMsgNew implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int type; // 0 图文 1 文字
	private String title; // 标题
	private String content; // 内容
	private String img_url; // 图片
	private String ad_url; // 跳转地址
	private String create_time; // 时间

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
