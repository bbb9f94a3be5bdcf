/*
 * Wraps a map from CanCouponData to Boolean so it can travel as one Serializable object; lookups
 * depend on the keys' equals and hashCode.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;
	private Map<CanCouponData, Boolean> map;

	public Map<CanCouponData, Boolean> getMap() {
		return map;
	}

	public void setMap(Map<CanCouponData, Boolean> map) {
		this.map = map;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
