package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * Holds weather values as raw strings; nothing here parses or checks them, so callers convert
 * temperatures and times themselves. No serialVersionUID is declared, so the serialized form uses
 * the computed default, which changes when fields change.
 */
public class WealtherLocaData implements Serializable {
	
	/**
	 * Every field starts as null and stays null until its setter is called.
	 */
	private String nowTem;
	private String windSc;
	private String temMax;
	private String airQlty;
	private String nowTxt;
	private String temMin;
	private String pm;
	private String sunR;
	private String sunL;
	private String windDir;
	private String city;
	
	/**
	 * 当前温度
	 * @param nowTem
	 */
	public void setNowTem( String nowTem) {
		this.nowTem = nowTem;
	}
	
	/**
	 * 当前温度
	 * @return
	 */
	public String getNowTem() {
		return nowTem;
	}
	
	public void setWindSc( String windSc) {
		this.windSc = windSc;
	}
	
	public String getWindSc() {
		return windSc;
	}
	
	/**
	 * 当日最高温度
	 * @param temMax
	 */
	public void setTemMax( String temMax) {
		this.temMax = temMax;
	}
	
	/**
	 * 当日最高温度
	 * @return
	 */
	public String getTemMax() {
		return temMax;
	}
	
	/**
	 * 空气指数
	 * @param airQlty
	 */
	public void setAirQlty( String airQlty) {
		this.airQlty = airQlty;
	}
	
	/**
	 * 空气指数
	 * @return
	 */
	public String getAirQlty() {
		return airQlty;
	}
	
	/**
	 * 实时天气
	 * @param nowTxt
	 */
	public void setNowTxt( String nowTxt) {
		this.nowTxt = nowTxt;
	}
	
	/**
	 * 实时天气
	 * @return
	 */
	public String getNowTxt() {
		return nowTxt;
	}
	
	/**
	 * 当日最低温度
	 * @param temMin
	 */
	public void setTemMin( String temMin) {
		this.temMin = temMin;
	}
	
	/**
	 * 当日最低温度
	 * @return
	 */
	public String getTemMin() {
		return temMin;
	}
	
	/**
	 * PM2.5
	 * @param pm
	 */
	public void setPm( String pm) {
		this.pm = pm;
	}
	
	/**
	 * PM2.5
	 * @return
	 */
	public String getPm() {
		return pm;
	}
	
	/**
	 * 日出时间
	 * @param sunR
	 */
	public void setSunR( String sunR) {
		this.sunR = sunR;
	}
	
	/**
	 * 日出时间
	 * @return
	 */
	public String getSunR() {
		return sunR;
	}
	
	/**
	 * 日落时间
	 * @param sunL
	 */
	public void setSunL( String sunL) {
		this.sunL = sunL;
	}
	
	/**
	 * 日落时间
	 * @return
	 */
	public String getSunL() {
		return sunL;
	}
	
	/**
	 * 风向
	 * @param windDir
	 */
	public void setWindDir( String windDir) {
		this.windDir = windDir;
	}
	
	/**
	 * 风向
	 * @return
	 */
	public String getWindDir() {
		return windDir;
	}
	
	/**
	 * 当前城市 
	 * @param city
	 */
	public void setCity( String city) {
		this.city = city;
	}
	
	/**
	 * 当前城市 
	 * @return
	 */
	public String getCity() {
		return city;
	}
}
