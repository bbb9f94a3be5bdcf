/*
 * Holds a snatch item's participation history as it is parsed from a response: a start time, then
 * day groups that each carry that day's records. There are no setters or constructors, so values
 * only arrive through reflective deserialization such as JsonUtil's Gson, where each field name is
 * the JSON key. Being Serializable, the whole tree can be put into an Intent or Bundle.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 夺宝参与记录
 */
public class YydbDetailAllPeopleData implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields keep compatible types.
	 */
	private static final long serialVersionUID = 1L;

	private String start_time; // 开始时间
	/**
	 * Groups are kept in the order received and nothing here sorts or merges them; Gson leaves
	 * this null when the key is absent.
	 */
	private List<UserList> user_list; // 按天分组的参与记录

	public String getStart_time() {
		return start_time;
	}

	public List<UserList> getUser_list() {
		return user_list;
	}

	/**
	 * 一天的记录
	 */
	public static class UserList implements Serializable {

		private static final long serialVersionUID = 1L;

		private String day; // 日期
		private List<ListData> list; // 当天的记录

		public String getDay() {
			return day;
		}

		public List<ListData> getList() {
			return list;
		}
	}

	/**
	 * 一条参与记录
	 */
	public static class ListData implements Serializable {

		private static final long serialVersionUID = 1L;

		private long id;
		private long user_id; // 用户ID
		private String nick_name; // 昵称
		private String head_url; // 头像
		private String ip; // IP
		private String area; // 地区
		private String join_time; // 参与时间
		/**
		 * Count of entries bought in this one record.
		 */
		private int parts; // 参与人次

		public long getId() {
			return id;
		}

		public long getUser_id() {
			return user_id;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getHead_url() {
			return head_url;
		}

		public String getIp() {
			return ip;
		}

		public String getArea() {
			return area;
		}

		public String getJoin_time() {
			return join_time;
		}

		public int getParts() {
			return parts;
		}
	}
}
