/*
 * Read-only coupon owned by the user; unlike CanCouponData it carries a status and keeps default
 * identity, so equality is by reference, not by id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class MyCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title; // 优惠券名称
	private long score; // 面值（分）
	private int status; // 状态
	private String end_time; // 到期时间

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getScore() {
		return score;
	}

	public int getStatus() {
		return status;
	}

	public String getEnd_time() {
		return end_time;
	}
}
