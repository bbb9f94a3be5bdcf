/*
 * Read-only result holding only the grabbed amount in cents, without MyRobData's type or prize.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 抢红包结果
 */
public class RobResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private long score; // 抢到的数额（分）

	public long getScore() {
		return score;
	}
}
