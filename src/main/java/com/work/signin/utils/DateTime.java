package com.work.signin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间工具类
 *
 */
public class DateTime {

	public static String format(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/**
	 * The current date and time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTimeString() {
		return format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
	}

}
