/*
 * Read-only delivery address record filled only by deserialization, because no setter or
 * constructor assigns its fields; id tells entries apart and the other four are strings for
 * display.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 收货地址
 */
public class LocationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String contacts; // 收货人
	private String phone; // 联系电话
	private String area; // 所在地区
	private String address; // 详细地址

	public long getId() {
		return id;
	}

	public String getContacts() {
		return contacts;
	}

	public String getPhone() {
		return phone;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}
}
