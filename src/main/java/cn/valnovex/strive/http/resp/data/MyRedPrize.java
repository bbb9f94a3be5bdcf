/*
 * Read-only free-draw entry for the red-packet page; period_no is a string, so it is kept exactly
 * as sent, and statement describes the prize value in text rather than as a number.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 红包页的免费夺宝
 */
public class MyRedPrize implements Serializable {

	private static final long serialVersionUID = 1L;

	private long yydb_id; // 夺宝ID
	private String period_no; // 期号
	private String icon; // 商品图片
	private String statement; // 价值说明

	public long getYydb_id() {
		return yydb_id;
	}

	public String getPeriod_no() {
		return period_no;
	}

	public String getIcon() {
		return icon;
	}

	public String getStatement() {
		return statement;
	}
}
