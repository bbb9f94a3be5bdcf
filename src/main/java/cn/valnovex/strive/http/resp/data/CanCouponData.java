/*
 * Read-only coupon record whose equals and hashCode look only at id, so two instances with the
 * same id but a different title, score or end_time count as one key.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 可用优惠券；作为 SerializableMap 的键，按 id 判断相等
 */
public class CanCouponData implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String title; // 优惠券名称
	private long score; // 面值（分）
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

	public String getEnd_time() {
		return end_time;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CanCouponData && ((CanCouponData) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does; for id 0x100000005 the
		// xor gives 0x100000004, and the int cast truncates that to 4.
		return (int) (id ^ (id >>> 32));
	}
}
