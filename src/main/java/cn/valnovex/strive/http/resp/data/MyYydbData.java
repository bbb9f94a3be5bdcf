/*
 * Carries one entry of a user's participation record as a mutable bean: product and icon
 * references, the total and current part counts, a luck code, a status and win flag, a Winner
 * object, the user and entry ids, and a list of codes. Nothing is computed; each accessor reads or
 * writes one field. The class is Serializable, so every object it holds must be serializable too.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class MyYydbData implements Serializable{

	/**
	 * Fixed at 1, so Java serialization accepts older streams only while their stored id is also
	 * 1; changing it makes those streams fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 商品key
	 */
	private String product_id;
	
	private String icon;
	/**
	 * 商品图标
	 */
	private String icon_url;
	/**
	 * 总期数
	 */
	private int total_part; 
	/**
	 * 当前期数
	 */
	private int now_part;
	/**
	 * 资格码
	 */
	private String luck_code;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 是否中奖
	 */
	private int is_ten;
	
	/**
	 * Java serialization writes this object as well, so Winner must be serializable or writeObject
	 * throws NotSerializableException.
	 */
	private Winner winner;
	
	private String title ;
	
	private int u_part;
	
	private long user_id;
	
	/**
	 * The setter stores the list reference passed in without copying or checking it, so it may be
	 * null or empty.
	 */
	private List<String > yydb_code;
	
	private long yydb_id;
	
	private String publish_time;
	
	
	
	public int getIs_ten() {
		return is_ten;
	}

	public void setIs_ten(int is_ten) {
		this.is_ten = is_ten;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public List<String> getYydb_code() {
		return yydb_code;
	}

	public void setYydb_code(List<String> yydb_code) {
		this.yydb_code = yydb_code;
	}

	

	public long getYydb_id() {
		return yydb_id;
	}

	public void setYydb_id(long yydb_id) {
		this.yydb_id = yydb_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getTotal_part() {
		return total_part;
	}

	public void setTotal_part(int total_part) {
		this.total_part = total_part;
	}

	public int getU_part() {
		return u_part;
	}

	public void setU_part(int u_part) {
		this.u_part = u_part;
	}

	

	public String getLuck_code() {
		return luck_code;
	}

	public void setLuck_code(String luck_code) {
		this.luck_code = luck_code;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Writes the same total_part field as setTotal_part, so either spelling updates one value and
	 * the later call wins.
	 */
	public void setTotal_Part(int total_Part) {
		this.total_part = total_Part;
	}

	public int getTotal_Part() {
		return total_part;
	}

	public void setNow_part(int now_part) {
		this.now_part = now_part;
	}

	public int getNow_part() {
		return now_part;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public Winner getWinner() {
		return winner;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}
	
	
}
