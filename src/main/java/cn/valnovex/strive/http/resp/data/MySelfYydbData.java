/*
 * Read-only record of a draw the user won, pairing the draw's id, title, image, period and publish
 * time with the winning number and the user's own entries.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 我的中奖记录
 */
public class MySelfYydbData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long yydb_id; // 夺宝ID
	private String yydb_title; // 商品名称
	private String icon; // 商品图片
	private String period_no; // 期号
	private String luck_code; // 中奖号码
	private int u_part; // 本期参与人次
	private String publish_time; // 揭晓时间
	private int is_the_sun; // 晒单状态
	/**
	 * The user's numbers are kept as strings; the list stays null when absent, and nothing here
	 * ties its size to u_part.
	 */
	private List<String> yydb_code; // 我的夺宝号

	public long getYydb_id() {
		return yydb_id;
	}

	public String getYydb_title() {
		return yydb_title;
	}

	public String getIcon() {
		return icon;
	}

	public String getPeriod_no() {
		return period_no;
	}

	public String getLuck_code() {
		return luck_code;
	}

	public int getU_part() {
		return u_part;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public int getIs_the_sun() {
		return is_the_sun;
	}

	public List<String> getYydb_code() {
		return yydb_code;
	}
}
