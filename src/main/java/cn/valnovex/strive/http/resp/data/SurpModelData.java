/*
 * Home-page topic block: a title, a link to the full listing and a list of ModeList items, each an
 * image with its own link and a pos.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 夺宝首页专题
 */
public class SurpModelData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title; // 标题
	private String more_url; // 更多的跳转地址
	private List<ModeList> model_list; // 商品

	public String getTitle() {
		return title;
	}

	public String getMore_url() {
		return more_url;
	}

	public List<ModeList> getModel_list() {
		return model_list;
	}

	/**
	 * 专题里的一项
	 */
	public static class ModeList implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * pos is carried as received; the list is not sorted by it here, so placing items by pos
		 * is up to callers.
		 */
		private int pos; // 位置
		private String icon; // 图片
		private String ad_url; // 跳转地址

		public int getPos() {
			return pos;
		}

		public String getIcon() {
			return icon;
		}

		public String getAd_url() {
			return ad_url;
		}
	}
}
