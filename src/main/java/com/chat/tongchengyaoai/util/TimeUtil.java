/*
 * Time helpers: the current Unix time in seconds, parsing of server timestamps, and a relative
 * Chinese label for the gap between two dates.
 */
package com.chat.tongchengyaoai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 当前时间戳（秒）
	 */
	public static String getTimechuo() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"格式的时间转Date，格式不对返回null
	 */
	public static Date stringToDate(String str) {
		try {
			// Parsing uses the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 两个时间的距离，如"3小时前"
	 */
	public static String twoDateDistance(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return "";
		}
		// Counts whole minutes, truncated: 150 minutes gives 150 / 60 = 2 hours ago. A negative
		// gap, with the end before the start, falls into the "just now" case.
		long minutes = (endDate.getTime() - startDate.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / (60 * 24) + "天前";
		}
		// From 30 days (43200 minutes) on, the start date itself is shown.
		return new SimpleDateFormat("yyyy-MM-dd").format(startDate);
	}
}
