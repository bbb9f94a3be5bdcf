/*
 * Describes one prize result as a mutable bean: the user and event ids, a description, a score, an
 * image link, a time string, an empty flag, a VIP flag and nested user details. The nested
 * UserInfo is an inner class, so each instance is tied to an enclosing Prize and is written along
 * with it during serialization.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

public class Prize implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive long, so a missing id reads as 0 rather than null.
	 */
	private long user_id; //红包大奖中 随机用户的ID  如果为空 随机用户头像为默认的
	private long luck_id;
	private String prize_desc;//这个地方代表红包大奖中的抢红包备注
	private long score;
	private String imgurl;
	private String rob_time ;
	
	
	/**
	 * The accessor isIs_empty makes bean introspection report this property as is_empty.
	 */
	private boolean is_empty;

	/**
	 * An int flag here, while UserInfo keeps its own is_vip as a boolean; the two are set
	 * separately.
	 */
	private int is_vip;
	private UserInfo user_info;
	

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public String getRob_time() {
		return rob_time;
	}

	public void setRob_time(String rob_time) {
		this.rob_time = rob_time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isIs_empty() {
		return is_empty;
	}

	public void setIs_empty(boolean is_empty) {
		this.is_empty = is_empty;
	}

	public long getLuck_id() {
		return luck_id;
	}

	public void setLuck_id(long luck_id) {
		this.luck_id = luck_id;
	}

	public String getPrize_desc() {
		return prize_desc;
	}

	public void setPrize_desc(String prize_desc) {
		this.prize_desc = prize_desc;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}
	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	/**
	 * Not static, so creating one needs a Prize instance, as in prize.new UserInfo(). It declares
	 * no serialVersionUID, so the runtime derives one from the class shape.
	 */
	public class UserInfo implements Serializable {
		
		private  long id;
		private long user_id; //活动ID
		private  String nick_name;
		private  String headimgurl;
		private  boolean is_vip;
		
		
		public   long getId() {
			return id;
		}
		public   void setId(long id) {
			this.id = id;
		}
		public  long getUser_id() {
			return user_id;
		}
		public  void setUser_id(long user_id) {
			this.user_id = user_id;
		}
		public  String getNick_name() {
			return nick_name;
		}
		public  void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public  String getHeadimgurl() {
			return headimgurl;
		}
		public  void setHeadimgurl(String headimgurl) {
			this.headimgurl = headimgurl;
		}
		public  boolean isIs_vip() {
			return is_vip;
		}
		public  void setIs_vip(boolean is_vip) {
			this.is_vip = is_vip;
		}
		
		
		
	}

	
}
