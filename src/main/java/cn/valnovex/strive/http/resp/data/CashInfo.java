/*
 * Single-field holder for the withdrawable amount, kept as a double that can carry fractions,
 * unlike the cent-based long amounts elsewhere.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 提现信息（只在内存中）
 */
public class CashInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private double can_cash_score; // 可提现金额

	public double getCan_cash_score() {
		return can_cash_score;
	}
	public void setCan_cash_score(double can_cash_score) {
		this.can_cash_score = can_cash_score;
	}
}
