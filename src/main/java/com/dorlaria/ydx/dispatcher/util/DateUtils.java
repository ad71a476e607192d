/*
 * Formats dates and times given as Date or as milliseconds. It also shifts a date by milliseconds
 * and measures the gap between two dates in milliseconds, whole hours or whole days.
 */
package com.dorlaria.ydx.dispatcher.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {
    /**
     * 60 * 60 is computed as an int and then widened by 1000L, so both constants are longs.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    public static String formatDate(Date date, String pattern) {
        // A new formatter is made on each call, so calls from different threads share no
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * @param time 毫秒
     */
    public static Date plusTime(Date date, long time) {
        return new Date(date.getTime() + time);
    }

    /**
     * 相差毫秒数：end 早于 start 时为负数
     */
    public static long dateDiff(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * 相差整天数（不足一天的部分舍去）
     */
    public static int dayDiff(Date start, Date end) {
        // Long division truncates toward zero: a 36-hour gap gives 1, and a gap of minus 36 hours
        // gives -1, not -2.
        return (int) (dateDiff(start, end) / DAY);
    }

    /**
     * 相差整小时数（不足一小时的部分舍去）
     */
    public static int hourDiff(Date start, Date end) {
        // For example, 90 minutes gives 1 and 59 minutes gives 0.
        return (int) (dateDiff(start, end) / HOUR);
    }
}
