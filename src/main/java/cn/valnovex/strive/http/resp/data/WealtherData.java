/*
 * Serializable type with nothing in it beyond its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 天气数据
 */
public class WealtherData implements Serializable {

	private static final long serialVersionUID = 1L;
}
