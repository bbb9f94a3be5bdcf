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
	private List<String> yydb_code; // 我的夺宝号

	public long getYydb_id() {
		return yydb_id;
	}
	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}

	public String getYydb_title() {
		return yydb_title;
	}
	public void setYydb_title(String yydb_title) {
		this.yydb_title = yydb_title;
	}

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPeriod_no() {
		return period_no;
	}
	public void setPeriod_no(String period_no) {
		this.period_no = period_no;
	}

	public String getLuck_code() {
		return luck_code;
	}
	public void setLuck_code(String luck_code) {
		this.luck_code = luck_code;
	}

	public int getU_part() {
		return u_part;
	}
	public void setU_part(int u_part) {
		this.u_part = u_part;
	}

	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public int getIs_the_sun() {
		return is_the_sun;
	}
	public void setIs_the_sun(int is_the_sun) {
		this.is_the_sun = is_the_sun;
	}

	public List<String> getYydb_code() {
		return yydb_code;
	}
	public void setYydb_code(List<String> yydb_code) {
		this.yydb_code = yydb_code;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
