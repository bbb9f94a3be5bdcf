/*
 * Read-only result of grabbing a red packet: score_type says whether score and prize_score are
 * cash or red coins.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 抢红包结果
 */
public class MyRobData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int score_type; // 0 现金 1 红币
	private long score; // 抢到的数额（分）
	private long prize_score; // 奖励数额（分）

	public int getScore_type() {
		return score_type;
	}

	public long getScore() {
		return score;
	}

	public long getPrize_score() {
		return prize_score;
	}
}
