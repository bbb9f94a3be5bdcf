/*
 * Read-only record of a gift the user won, linking back to its draw through yydb_id while id names
 * the gift record itself; status is a plain int, so values other than 0 and 1 pass through
 * unchecked.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 我的礼品
 */
public class MyPresent implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long yydb_id; // 夺宝ID
	private String title; // 礼品名称
	private String icon; // 礼品图片
	private String code; // 领取码
	private int status; // 0 未领取 1 已领取

	public long getId() {
		return id;
	}

	public long getYydb_id() {
		return yydb_id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getCode() {
		return code;
	}

	public int getStatus() {
		return status;
	}
}
