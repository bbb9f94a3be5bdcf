/*
 * Read-only winner announcement pairing a draw id with the winner's nickname and the text to show;
 * it has getters only.
 */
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

	public String getNick_name() {
		return nick_name;
	}

	public String getContent() {
		return content;
	}
}
