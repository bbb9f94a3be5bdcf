/*
 * Holds one voucher record: ids, a name and unique code, a target user id, a use count and cycle,
 * and a type. Unlike the other data classes here, it is not Serializable, and toString prints
 * every field.
 */
package cn.valnovex.strive.http.resp.data;

public class Ticket {

	//活动id
	private long id;
	private long luck_id;
	private String name;      //券的名称
	private String code;//券的唯一标识
	private long to_user_id;
	/**
	 * Use count and cycle are separate ints, and nothing here relates them or bounds them.
	 */
	private int use_num;
	private int use_cycle;
	private int type; //券种类
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getLuck_id() {
		return luck_id;
	}
	public void setLuck_id(long luck_id) {
		this.luck_id = luck_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public long getTo_user_id() {
		return to_user_id;
	}
	public void setTo_user_id(long to_user_id) {
		this.to_user_id = to_user_id;
	}
	public int getUse_num() {
		return use_num;
	}
	public void setUse_num(int use_num) {
		this.use_num = use_num;
	}
	public int getUse_cycle() {
		return use_cycle;
	}
	public void setUse_cycle(int use_cycle) {
		this.use_cycle = use_cycle;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	@Override
	public String toString() {
		// Prints all eight fields, code included, so logging a Ticket writes the code in plain
		// text.
		return "Ticket [id=" + id + ", luck_id=" + luck_id + ", name=" + name
				+ ", code=" + code + ", to_user_id=" + to_user_id
				+ ", use_num=" + use_num + ", use_cycle=" + use_cycle
				+ ", type=" + type + "]";
	}
	
	
	
	
	
	
	
}
