/*
 * Serializable type that holds nothing except its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * PM 数据
 */
public class PmData implements Serializable {

	private static final long serialVersionUID = 1L;
}
