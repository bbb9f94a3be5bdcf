/*
 * Read-only draw-user profile with id, nickname, avatar and member level, named user_id and
 * head_url here, unlike FriendsInfo's id and headimgurl.
 */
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

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public int getLevel() {
		return level;
	}
}
