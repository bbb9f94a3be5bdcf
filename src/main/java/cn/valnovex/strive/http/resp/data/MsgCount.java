/*
 * Summary of unread messages: the latest system message and red-packet message objects, plus
 * separate unread counts. Nothing here ties a count to whether its message object is present.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 消息数量
 */
public class MsgCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private SysMsgNew sys_msg; // 最新系统消息
	private QhbMsg qhb_msg; // 最新红包消息
	private long sys_msg_count; // 未读系统消息数
	private long qhb_msg_count; // 未读红包消息数

	public SysMsgNew getSys_msg() {
		return sys_msg;
	}

	public QhbMsg getQhb_msg() {
		return qhb_msg;
	}

	public long getSys_msg_count() {
		return sys_msg_count;
	}

	public long getQhb_msg_count() {
		return qhb_msg_count;
	}
}
