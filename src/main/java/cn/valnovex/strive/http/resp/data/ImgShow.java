/*
 * Serializable holder with no fields of its own, containing an equally empty nested Boxs type.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 红包盒子图片
 */
public class ImgShow implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 一个盒子
	 */
	public static class Boxs implements Serializable {

		private static final long serialVersionUID = 1L;
	}
}
