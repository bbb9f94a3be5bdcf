package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 夺宝用户信息
 */
public class MyDbUserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long user_id; // 用户ID
	private String nick_name; // 昵称
	private String head_url; // 头像
	private int level; // 会员等级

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

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
