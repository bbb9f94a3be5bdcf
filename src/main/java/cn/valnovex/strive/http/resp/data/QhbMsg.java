/*
 * Read-only red-packet message linking a packet by luck_id to its sender and receiver. The
 * sender's id is stored both in from_user_id and inside from_user, and nothing here keeps the two
 * equal; create_time stays a string.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 红包消息
 */
public class QhbMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int type; // 1 红包
	private long luck_id; // 红包ID
	private long from_user_id; // 发送人ID
	private FriendsInfo from_user; // 发送人
	private FriendsInfo to_user; // 接收人
	private String content; // 内容
	private String create_time; // 时间

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getLuck_id() {
		return luck_id;
	}

	public long getFrom_user_id() {
		return from_user_id;
	}

	public FriendsInfo getFrom_user() {
		return from_user;
	}

	public FriendsInfo getTo_user() {
		return to_user;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}
}
