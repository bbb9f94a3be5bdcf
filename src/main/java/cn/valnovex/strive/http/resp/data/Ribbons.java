/*
 * Serializable type with no fields beyond its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 彩带
 */
public class Ribbons implements Serializable {

	private static final long serialVersionUID = 1L;
}
