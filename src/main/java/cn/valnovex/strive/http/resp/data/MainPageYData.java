/*
 * Serializable type with no fields, only its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 主页数据
 */
public class MainPageYData implements Serializable {

	private static final long serialVersionUID = 1L;
}
