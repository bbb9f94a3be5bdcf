package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 红包盒子图片
 */
public class ImgShow implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Boxs> boxs;

	public List<Boxs> getBoxs() {
		return boxs;
	}
	public void setBoxs(List<Boxs> boxs) {
		this.boxs = boxs;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 一个盒子
	 */
	public static class Boxs implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
