/*
 * Serializable type declaring nothing beyond its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 商城数据
 */
public class MallData implements Serializable {

	private static final long serialVersionUID = 1L;
}
