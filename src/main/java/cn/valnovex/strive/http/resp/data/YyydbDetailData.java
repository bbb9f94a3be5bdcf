/*
 * Pairs one Yydbarticle with the numbers taken part with and their count, as a serializable bean.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class YyydbDetailData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<String> code; // 参与的号码
	/**
	 * Starts at 0 and changes only through setCode_num; it is not derived from the size of code,
	 * so the two can differ.
	 */
	private int code_num = 0; // 参与号码数
	private Yydbarticle yydb_article;
	
	public int getCode_num() {
		return code_num;
	}
	public void setCode_num(int code_num) {
		this.code_num = code_num;
	}
	
	public List<String> getCode() {
		return code;
	}
	public void setCode(List<String> code) {
		this.code = code;
	}
	public Yydbarticle getYydb_article() {
		return yydb_article;
	}
	public void setYydb_article(Yydbarticle yydb_article) {
		this.yydb_article = yydb_article;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
