/*
 * Serializable type whose only member is its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 分享数据
 */
public class MyShareRData implements Serializable {

	private static final long serialVersionUID = 1L;
}
