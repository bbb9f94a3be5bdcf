/*
 * Turns millisecond timestamps sent as strings into display text, judged against the device's
 * current local time. Each formatter parses through toDate and falls back to the raw input when it
 * is not a number. It then picks a pattern by how many calendar days ago the time falls and
 * whether it is in the current year. getDays works differently: it takes an expiry in seconds and
 * counts the whole days left.
 */
package cn.valnovex.strive.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。服务器的时间都是毫秒时间戳字符串；不是数字的原样返回，null 返回 ""。
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Seconds per day, 86400; daysBefore also scales it to milliseconds.
	 */
	private static final long DAY_SECONDS = 24 * 60 * 60;

	/**
	 * 按 pattern 格式化时间戳
	 */
	public static String getCurrentTime(String millis, String pattern) {
		Date date = toDate(millis);
		if (date == null) {
			return millis == null ? "" : millis;
		}
		// A new formatter on every call, because SimpleDateFormat is not thread-safe; it uses the
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 显示完整时间；pattern 为 null 时用 yyyy-MM-dd HH:mm:ss
	 */
	public static String showTime(String millis, String pattern) {
		return getCurrentTime(millis, pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern);
	}

	/**
	 * 消息列表时间：今天 HH:mm，昨天 "昨天"，今年 MM-dd，更早 yyyy-MM-dd
	 */
	public static String getMsgListDate(String millis) {
		Date date = toDate(millis);
		if (date == null) {
			return millis == null ? "" : millis;
		}
		int days = daysBefore(date);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (days == 1) {
			return "昨天";
		} else if (sameYear(date)) {
			return new SimpleDateFormat("MM-dd").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 消息详情时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
	 */
	public static String getMsgDate(String millis) {
		Date date = toDate(millis);
		if (date == null) {
			return millis == null ? "" : millis;
		}
		int days = daysBefore(date);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (days == 1) {
			// The Chinese word is kept as literal text, because only ASCII letters are pattern
			// letters in SimpleDateFormat.
			return new SimpleDateFormat("昨天 HH:mm").format(date);
		} else if (sameYear(date)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 距到期时刻（秒）还剩的天数，不足一天按一天算；已过期返回 0
	 */
	public static long getDays(long seconds) {
		long left = seconds - System.currentTimeMillis() / 1000;
		if (left <= 0) {
			return 0;
		}
		// Ceiling division: 90,000 seconds left gives (90000 + 86399) / 86400 = 2 days.
		return (left + DAY_SECONDS - 1) / DAY_SECONDS;
	}

	private static Date toDate(String millis) {
		if (millis == null) {
			return null;
		}
		try {
			// trim allows surrounding spaces; any other non-numeric text, decimals included, gives
			// null.
			return new Date(Long.parseLong(millis.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 日期在今天之前几天（按日历日） */
	private static int daysBefore(Date date) {
		Calendar today = Calendar.getInstance();
		startOfDay(today);
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		startOfDay(day);
		// Rounding absorbs 23- or 25-hour days at daylight-saving changes, so two consecutive
		// midnights still count as one day apart.
		return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (DAY_SECONDS * 1000.0));
	}

	private static boolean sameYear(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		return now.get(Calendar.YEAR) == day.get(Calendar.YEAR);
	}

	private static void startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
