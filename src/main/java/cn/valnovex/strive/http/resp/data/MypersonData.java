/*
 * Bundles a user's profile data with a list of MyYydbData history entries into one serializable
 * response body. The accessors pass the references through unchanged, so a null or empty list is
 * kept as given.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class MypersonData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 个人信息
	 */
	private MyDbUserData user_info;

	/**
	 * 闪购币历史
	 */
	private List<MyYydbData> yydb_history;

	public MyDbUserData getUser_info() {
		return user_info;
	}

	public void setUser_info(MyDbUserData user_info) {
		this.user_info = user_info;
	}

	public List<MyYydbData> getYydb_history() {
		return yydb_history;
	}

	public void setYydb_history(List<MyYydbData> yydb_history) {
		this.yydb_history = yydb_history;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
