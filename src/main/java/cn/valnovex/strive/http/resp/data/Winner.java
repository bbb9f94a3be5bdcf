/*
 * Read-only record of a draw winner: profile, the area and IP they took part from, the winning
 * number and how many times they joined that period.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 中奖者
 */
public class Winner implements Serializable {

	private static final long serialVersionUID = 1L;

	private long user_id; // 用户ID
	private String nick_name; // 昵称
	private String head_url; // 头像
	private String area; // 地区
	private String ip; // IP
	/**
	 * A single string here, unlike the list of numbers in MySelfYydbData.
	 */
	private String yydb_code; // 中奖号码
	private int parts; // 本期参与人次

	public long getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public String getArea() {
		return area;
	}

	public String getIp() {
		return ip;
	}

	public String getYydb_code() {
		return yydb_code;
	}

	public int getParts() {
		return parts;
	}
}
