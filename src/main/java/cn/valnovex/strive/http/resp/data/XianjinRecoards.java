/*
 * Read-only cash and red-coin ledger entry: an amount in cents, a description and icon, a state,
 * creation and completion times, and the other user as a FriendsInfo.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 现金和红币记录
 */
public class XianjinRecoards implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String icon; // 图标
	private String desc; // 说明
	private long score; // 数额（分）
	/**
	 * state is free text; values other than SUCCEED and WAIT are neither rejected nor mapped here.
	 */
	private String state; // SUCCEED 成功 WAIT 处理中
	private String create_time; // 时间
	private String done_time; // 完成时间
	private FriendsInfo from_user; // 对方

	public long getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public long getScore() {
		return score;
	}

	public String getState() {
		return state;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDone_time() {
		return done_time;
	}

	public FriendsInfo getFrom_user() {
		return from_user;
	}
}
