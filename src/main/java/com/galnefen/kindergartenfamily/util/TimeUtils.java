/*
 * Turns millisecond timestamps into short relative phrases, or into dates formatted with a
 * SimpleDateFormat pattern.
 */
package com.galnefen.kindergartenfamily.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具; 服务器的时间是毫秒时间戳
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /**
     * 一分钟内 "刚刚", 一小时内 "n分钟前", 一天内 "n小时前", 更早的按 pattern 格式化
     */
    public static String getTimeAgo(long time, String pattern) {
        // A timestamp in the future gives a negative difference and shows as "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down. For example, 119999 ms gives "1分钟前", and 23 hours 59
            // minutes gives "23小时前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return parseTimestamp(time, pattern);
    }

    /**
     * 把毫秒时间戳按 pattern 格式化
     */
    public static String parseTimestamp(long time, String pattern) {
        // A new SimpleDateFormat is made on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 把毫秒时间戳字符串按 pattern 格式化
     */
    public static String parseTimestamp(String time, String pattern) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text.
        return parseTimestamp(Long.parseLong(time), pattern);
    }
}
