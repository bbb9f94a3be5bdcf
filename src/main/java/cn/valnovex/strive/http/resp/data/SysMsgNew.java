/*
 * Read-only system message record; type chooses between image-and-text and plain text, and
 * MsgCount holds the latest one as sys_msg. create_time is kept as the received string, not parsed
 * into a date.
 */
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

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getAd_url() {
		return ad_url;
	}

	public String getCreate_time() {
		return create_time;
	}
}
