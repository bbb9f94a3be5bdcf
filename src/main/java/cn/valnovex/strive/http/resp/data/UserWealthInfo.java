/*
 * Membership level, expiry and per-type balances, with getScoreOf picking one balance out of the
 * list.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户财富信息
 */
public class UserWealthInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int level; // 0 非会员
	private long vip_expire; // 会员到期时间（毫秒）
	private List<ScoreItem> score; // 各类余额

	public int getLevel() {
		return level;
	}

	public long getVip_expire() {
		return vip_expire;
	}

	public List<ScoreItem> getScore() {
		return score;
	}

	/**
	 * scoreType 这一类的余额，没有这一类时为 0
	 */
	public int getScoreOf(int scoreType) {
		// Scans every item with no early exit, so if a type repeats, the last one wins: items
		// (0,500), (1,30), (1,40) with scoreType 1 give 40, and a null list gives 0.
		int value = 0;
		if (score != null) {
			for (ScoreItem item : score) {
				if (item.getScore_type() == scoreType) {
					value = item.getScore();
				}
			}
		}
		return value;
	}

	/**
	 * 一类余额
	 */
	public static class ScoreItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private int score_type; // 0 现金（分） 1 红币
		private int score; // 余额

		public int getScore_type() {
			return score_type;
		}

		public int getScore() {
			return score;
		}
	}
}
