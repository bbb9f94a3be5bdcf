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
	public void setSys_msg(SysMsgNew sys_msg) {
		this.sys_msg = sys_msg;
	}

	public QhbMsg getQhb_msg() {
		return qhb_msg;
	}
	public void setQhb_msg(QhbMsg qhb_msg) {
		this.qhb_msg = qhb_msg;
	}

	public long getSys_msg_count() {
		return sys_msg_count;
	}
	public void setSys_msg_count(long sys_msg_count) {
		this.sys_msg_count = sys_msg_count;
	}

	public long getQhb_msg_count() {
		return qhb_msg_count;
	}
	public void setQhb_msg_count(long qhb_msg_count) {
		this.qhb_msg_count = qhb_msg_count;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
