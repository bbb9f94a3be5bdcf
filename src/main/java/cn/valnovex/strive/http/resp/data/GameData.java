/*
 * Serializable type that declares no fields, only its version id.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 游戏数据
 */
public class GameData implements Serializable {

	private static final long serialVersionUID = 1L;
}
