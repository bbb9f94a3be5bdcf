/*
 * User reference that no method changes after construction: the no-arg constructor lets
 * deserializers fill the fields, and the three-argument one builds an instance from values already
 * at hand.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 好友（也用作消息和记录里的对方用户）
 */
public class FriendsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id; // 用户ID
	private String nick_name; // 昵称
	private String headimgurl; // 头像

	public FriendsInfo() {
	}

	public FriendsInfo(long id, String nick_name, String headimgurl) {
		this.id = id;
		this.nick_name = nick_name;
		this.headimgurl = headimgurl;
	}

	public long getId() {
		return id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
