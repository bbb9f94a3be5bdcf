/*
 * Holds the sections of one sharing page for a response: a top and a middle list of
 * MailBannerData, and two SurpModelData blocks, brand and surprise. Each section is set and read
 * by a plain accessor.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class SpreadData implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 分享首推
	 */
	private  List<MailBannerData> top_banner;
	/**
	 * 品牌级别
	 */
	private SurpModelData brand_model;
	
	/**
	 * 分享惊喜模块
	 */
	private SurpModelData surp_model ;
	
	/**
	 * 分享推荐
	 */
	private List<MailBannerData> middle_banner;
	
	

	public List<MailBannerData> getTop_banner() {
		return top_banner;
	}

	public void setTop_banner(List<MailBannerData> top_banner) {
		this.top_banner = top_banner;
	}

	public SurpModelData getSurp_model() {
		return surp_model;
	}

	public void setSurp_model(SurpModelData surp_model) {
		this.surp_model = surp_model;
	}

	/**
	 * Uses the same SurpModelData type as surp_model, so the two blocks are told apart only by
	 * which field holds them.
	 */
	public SurpModelData getBrand_model() {
		return brand_model;
	}

	public void setBrand_model(SurpModelData brand_model) {
		this.brand_model = brand_model;
	}

	public List<MailBannerData> getMiddle_banner() {
		return middle_banner;
	}

	public void setMiddle_banner(List<MailBannerData> middle_banner) {
		this.middle_banner = middle_banner;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
