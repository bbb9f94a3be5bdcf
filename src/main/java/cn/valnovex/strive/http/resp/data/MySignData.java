/*
 * Read-only result of a sign-in holding just the red coins gained, as an int.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 签到结果
 */
public class MySignData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int score_value; // 签到得到的红币

	public int getScore_value() {
		return score_value;
	}
}
