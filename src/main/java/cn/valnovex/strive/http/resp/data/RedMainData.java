/*
 * Groups the lists shown on one main screen into a single response: three lists of MyBannerold,
 * one of MyRedPrize and one of QhbList rounds. Each QhbList holds three Prize slots, a balance, a
 * participant count, a done flag and a QhbTime with its start, timestamp, state and luck id. Both
 * nested types are inner classes, so building one needs a RedMainData instance, and serializing
 * one also writes that enclosing instance.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;
import java.util.List;

public class RedMainData implements Serializable {

	/**
	 * A fixed non-default id; Java serialization rejects a stream whose stored id differs from
	 * this one.
	 */
	private static final long serialVersionUID = -622138014388643851L;
	private List<MyBannerold> luck_box;
	private List<MyBannerold> luck_menu;
	private List<MyBannerold> luck_prize;
	private List<MyRedPrize> luck_yydb;
	private List<QhbList> qhb_list;

	public List<MyBannerold> getLuck_box() {
		return luck_box;
	}
	public void setLuck_box(List<MyBannerold> luck_box) {
		this.luck_box = luck_box;
	}
	
	public List<QhbList> getQhb_list() {
		return qhb_list;
	}
	public void setQhb_list(List<QhbList> qhb_list) {
		this.qhb_list = qhb_list;
	}
	public List<MyBannerold> getLuck_menu() {
		return luck_menu;
	}
	public void setLuck_menu(List<MyBannerold> luck_menu) {
		this.luck_menu = luck_menu;
	}
	public List<MyBannerold> getLuck_prize() {
		return luck_prize;
	}
	public void setLuck_prize(List<MyBannerold> luck_prize) {
		this.luck_prize = luck_prize;
	}
	public List<MyRedPrize> getLuck_yydb() {
		return luck_yydb;
	}
	public void setLuck_yydb(List<MyRedPrize> luck_yydb) {
		this.luck_yydb = luck_yydb;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/***
	 * 大奖中 抢红包
	 */
	public class QhbList implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The three slots are independent Prize objects, and each stays null if never set.
		 */
		private Prize prize_1;
		private Prize prize_2;
		private Prize prize_3;
		/**
		 * A primitive long, so an unset balance reads 0.
		 */
		private long balance;
		private  QhbTime qhb_time;
		private boolean rob_done;
		/**
		 * Kept as a String rather than a number, so any formatting set upstream is returned as is.
		 */
		private  String participate_num;

		public long getBalance() {
			return balance;
		}

		public Prize getPrize_1() {
			return prize_1;
		}

		public void setPrize_1(Prize prize_1) {
			this.prize_1 = prize_1;
		}

		public Prize getPrize_2() {
			return prize_2;
		}

		public void setPrize_2(Prize prize_2) {
			this.prize_2 = prize_2;
		}

		public Prize getPrize_3() {
			return prize_3;
		}

		public void setPrize_3(Prize prize_3) {
			this.prize_3 = prize_3;
		}

		public void setBalance(long balance) {
			this.balance = balance;
		}
		public String getParticipate_num() {
			return participate_num;
		}
		public void setParticipate_num(String participate_num) {
			this.participate_num = participate_num;
		}
		public QhbTime getQhb_time() {
			return qhb_time;
		}
		public void setQhb_time(QhbTime qhb_time) {
			this.qhb_time = qhb_time;
		}
		public boolean isRob_done() {
			return rob_done;
		}
		public void setRob_done(boolean rob_done) {
			this.rob_done = rob_done;
		}
		
		}
	
	
	
	
	/***
	 * 抢红包时间类
	 *
	 */
	public class QhbTime implements Serializable {
		private static final long serialVersionUID = 1L;
		private String start_time;//开始时间
		
		/**
		 * The timestamp is text too, so ordering or arithmetic needs parsing. It is stored
		 * separately from start_time, and nothing keeps the two in step.
		 */
		private String start_time_stamp;//时间戳
		
		private String time_desc;//时间描述
		/**
		 * Compared as a String, so callers must match the exact spelling of the state values.
		 */
		private String time_state;//活动类型 warm up 预热  valid有效
		private long luck_id;
		
		public long getLuck_id() {
			return luck_id;
		}
		public void setLuck_id(long luck_id) {
			this.luck_id = luck_id;
		}
		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getStart_time_stamp() {
			return start_time_stamp;
		}

		public void setStart_time_stamp(String start_time_stamp) {
			this.start_time_stamp = start_time_stamp;
		}

		public String getTime_desc() {
			return time_desc;
		}

		public void setTime_desc(String time_desc) {
			this.time_desc = time_desc;
		}

		public String getTime_state() {
			return time_state;
		}

		public void setTime_state(String time_state) {
			this.time_state = time_state;
		}
		
		
	}
}
