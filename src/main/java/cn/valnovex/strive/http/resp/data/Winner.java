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
	private String yydb_code; // 中奖号码
	private int parts; // 本期参与人次

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead_url() {
		return head_url;
	}
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}

	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getYydb_code() {
		return yydb_code;
	}
	public void setYydb_code(String yydb_code) {
		this.yydb_code = yydb_code;
	}

	public int getParts() {
		return parts;
	}
	public void setParts(int parts) {
		this.parts = parts;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
