package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 中奖公告
 */
public class NoticeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long yydb_id; // 夺宝ID
	private String nick_name; // 中奖用户昵称
	private String content; // 内容

	public long getYydb_id() {
		return yydb_id;
	}
	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}

	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
