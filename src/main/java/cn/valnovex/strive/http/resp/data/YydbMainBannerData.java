/*
 * Groups the lists for a 一元夺宝 main page, namely banner ads, entry icons and tabs, each passed
 * through a plain getter and setter. icon and tab share the MailIconData element type, while
 * banner uses MailBannerData.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class YydbMainBannerData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<MailBannerData> banner; // Main Banner广告
	private List<MailIconData> icon; // 入口icon
	private List<MailIconData> tab; // tab

	public List<MailIconData> getTab() {
		return tab;
	}
	public void setTab(List<MailIconData> tab) {
		this.tab = tab;
	}
	public List<MailBannerData> getBanner() {
		return banner;
	}
	public void setBanner(List<MailBannerData> banner) {
		this.banner = banner;
	}
	public List<MailIconData> getIcon() {
		return icon;
	}
	public void setIcon(List<MailIconData> icon) {
		this.icon = icon;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
