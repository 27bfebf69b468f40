/*
 * Formats and compares dates for display, turning millisecond or second timestamps and "yyyy-MM-dd
 * HH:mm:ss" strings into pattern-formatted text, weekday names, or month and day labels built from
 * string resources. String inputs pass through the private parseDate, which uses a per-thread
 * SimpleDateFormat because that class holds mutable parse state and cannot be shared across
 * threads. A failed parse comes back as null; the string formatters then throw on Calendar.setTime
 * and their catch blocks return "". The isSameDay methods take seconds, except isSameDayOrNow with
 * isNow false, which takes milliseconds. All calendar fields are read in the device's default time
 * zone.
 */
package com.obtezo.market.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obtezo.appstore.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 描述: 日期时间格式化工具类
 */

public class DateTimeUtils {
    public static String DATE_TIME_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static String DATE_TIME_SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_TIME_CHINESE_MINUTE_FORMAT = "yyyy年MM月dd日 HH:mm";
    public static String DATE_CHINESE_FORMAT = "yyyy年MM月dd日";
    public static String MONTH_DAY_CHINESE_FORMAT = "MM月dd日";
    public static String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * One parser per thread, with the same pattern as DATE_TIME_SECOND_FORMAT; parseDate is the
     * only reader of it shown here.
     */
    private static final ThreadLocal<SimpleDateFormat> PARSER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 获取指定格式的日期字符串
     *
     * @param format 格式化类型
     * @param time   毫秒数
     * @return 日期字符串
     */
    public static String formatTimestamp(String format, long time) {
        // A new formatter is built on each call, so the caller's pattern is used as given and an
        // invalid pattern throws IllegalArgumentException; for example DATE_PATTERN with time 0
        // gives "1970-01-01" when the default zone is UTC.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = new Date(time + 0);
        return formatter.format(date);
    }

    /**
     * formatDate and formatTime both delegate unchanged, so only the pattern decides whether the
     * output holds a date, a time or both.
     */
    public static String formatDate(String format, long time) {
        return formatTimestamp(format, time);
    }

    public static String formatTime(String format, long time) {
        return formatTimestamp(format, time);
    }

    /** A reservation's online time (ms) as month and day; empty when none is set. */
    public static String formatOnlineTime(Context context, long onlineTime) {
        // Delegates to the long overload, so a zero or negative time gives "".
        return formatMonthDay(context, onlineTime);
    }

     /**
      * 获取当前日期的yyyy-MM-dd格式
     */
    public static String getTodayDate() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(now);
    }

    /**
     * 返回天数
     */
    public static int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回月份
     */
    public static int getMonthOfYear() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取周天信息
     */
    public static @Nullable
    String getWeekdayName(String registerDate, String format, @Nullable String unknown) {
        Calendar calendar = new GregorianCalendar();
        DateFormat f = new SimpleDateFormat(format);
        try {
            // The date is parsed with the caller's pattern; any exception from parsing returns the
            // caller's unknown value, which may be null.
            calendar.setTime(f.parse(registerDate));
        } catch (Exception e) {
            return unknown;
        }
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 maps Monday to
        // Saturday onto 1 to 6 and leaves Sunday as 0, which falls to the default branch; a
        // Wednesday gives 4 − 1 = 3.
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 1:
                return "星期一";
            case 2:
                return "星期二";
            case 3:
                return "星期三";
            case 4:
                return "星期四";
            case 5:
                return "星期五";
            case 6:
                return "星期六";
            default:
                return "星期日";

        }

    }

    /**
     * 返回当前完整年份
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 格式化相对日期
     */
    public static String formatRelativeDate(Context context, String releaseTime) {
        if (TextUtils.isEmpty(releaseTime)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        try {
            // The current date is read field by field, so a call made exactly at midnight can mix
            // two days.
            int currYear = DateTimeUtils.getCurrentYear();
            int currMonth = DateTimeUtils.getMonthOfYear();
            int currDay = DateTimeUtils.getDayOfMonth();

            Date date = DateTimeUtils.parseDate(releaseTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // 发布日期是今天
            if (currYear == year && currMonth == month && currDay == day) {
                builder.append(context.getString(R.string.game_starting));
            } else if (currYear == year) {
                builder.append(month).append(context.getString(R.string.month));
                builder.append(day).append(context.getString(R.string.day));
            } else {
                builder.append(year).append(context.getString(R.string.year));
                builder.append(month).append(context.getString(R.string.month));
                builder.append(day).append(context.getString(R.string.day));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops any partly built text so a failure returns "" rather than a fragment.
            builder.delete(0, builder.length());
        }
        return builder.toString();
    }

    public static boolean isSameDay(long time1, long time2){
        // Both inputs are seconds; for example 86399 and 86400 differ by one second yet fall on
        // different days when the zone is UTC.
        time1 = time1*1000L;
        time2 = time2*1000L;
        try {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(time1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(time2);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isSameDayAsNow(long time){
        boolean isSameDay = false;
        // The input is in seconds and is scaled to milliseconds here; exceptions leave the result
        // false.
        time = time*1000L;
        try {
            Calendar now = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(time);
            if((now.get(Calendar.YEAR) == date.get(Calendar.YEAR)) &&
                    (now.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR))){
                isSameDay = true;
            }
        } catch (Exception e) {

        }
        return isSameDay;
    }

    public static boolean isSameDayOrNow(long time, boolean isNow){
        if(isNow){
            // Only this branch treats time as seconds; the code below uses it as milliseconds
            // without scaling.
            return isSameDayAsNow(time);
        }

        boolean isSameDay = false;
        try {
            Calendar now = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(time);
            if((now.get(Calendar.YEAR) == date.get(Calendar.YEAR)) &&
                    (now.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR))){
                isSameDay = true;
            }
        } catch (Exception e) {

        }
        return isSameDay;
    }

    /**
     * 格式化月份
     */
    public static String formatMonthDay(Context context, String releaseTime) {
        if (TextUtils.isEmpty(releaseTime)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        try {
            // A date-only string such as one in DATE_PATTERN does not match the parser's pattern,
            // so parseDate returns null, setTime throws, and the method returns "".
            Date date = DateTimeUtils.parseDate(releaseTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            builder.append(month).append(context.getString(R.string.month));
            builder.append(day).append(context.getString(R.string.day));
        } catch (Exception e) {
            e.printStackTrace();
            builder.delete(0, builder.length());
        }
        return builder.toString();
    }

    /** The same month and day for a release time in milliseconds; empty when none is set. */
    public static String formatMonthDay(Context context, long releaseTime) {
        // Zero or negative milliseconds count as "not set" and give "".
        if (releaseTime <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(releaseTime);
        return (calendar.get(Calendar.MONTH) + 1) + context.getString(R.string.month)
                + calendar.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.day);
    }

    private static Date parseDate(String date) {
        try {
            // Parsing begins at the start of the string and may stop before its end, so extra text
            // after the seconds is ignored; a ParseException yields null. A null string would
            // throw here, which is why the callers check for empty input first.
            return PARSER.get().parse(date);
        } catch (ParseException e) {
        }

        return null;
    }
}
