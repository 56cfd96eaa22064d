/*
 * Converts between epoch timestamps, Date objects and date strings, and builds relative "time ago"
 * labels and weekday names. Stored timestamps are shifted by the default zone's raw offset read
 * from the shared cal: getNowTime and getUtcTimeByStr subtract it, while getBirthDateTime, getAge
 * and parts of getString add it back, so a value made by one side should be read by the other. Day
 * arithmetic and comparisons (getNextDay, getLastDay, check, isBeforeToday, isYesterday) all work
 * on yyyy-MM-dd text through the shared dateFormat. Parse failures are printed and become false,
 * 0, null or the unchanged input, depending on the method.
 */
package com.dallavan.hospital.nhfe.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus one picks the right character in date2Week.
     */
    public static String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    public static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static DateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * Created once at class load; only its ZONE_OFFSET is read, which is the default zone's raw
     * offset without daylight saving.
     */
    public static Calendar cal = Calendar.getInstance();

    public static String getDateTime(long d) {
        String datetime = "";
        // Zero or negative timestamps give an empty string instead of a relative label.
        if (d > 0) {
            Date date = new Date(d);
            datetime = getString(date);
        }
        return datetime;
    }

    public static String formatDateStr(String strDate, String oldFormat,
                                 String newFormat) {
        if (null == strDate || strDate.equals("")) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
        try {
            Date date = sdf.parse(strDate);
            // The same formatter is reused with the new pattern. Example: "20120101" with yyyyMMdd
            // then yyyy-MM-dd gives "2012-01-01"; if parsing fails, the input comes back
            // unchanged.
            sdf.applyPattern(newFormat);
            strDate = sdf.format(date);
        } catch (Exception e) {
        }
        return strDate;
    }

    @SuppressWarnings("deprecation")
    public static int getAge(long birthday) {
        // Adding the offset undoes the shift from getUtcTimeByStr before the year, month and day
        // fields are compared with now.
        Date d1 = new Date(cal.get(Calendar.ZONE_OFFSET) + birthday);
        Date d2 = new Date();
        int years = d2.getYear() - d1.getYear();
        // A birthday not yet reached this year does not count.
        if (d2.getMonth() < d1.getMonth() || d2.getMonth() == d1.getMonth() && d2.getDate() < d1.getDate()) {
            years--;
        }
        return years;
    }

    /**
     * 判断给定日期（yyyy-MM-dd）是否不晚于今天
     *
     * @param d
     */
    public static boolean check(String d) {
        boolean flag = false;
        try {
            Date d1 = dateFormat.parse(d);
            // Formatting and then parsing now drops the time of day, so a date equal to today
            // counts as not later.
            Date d2 = dateFormat.parse(dateFormat.format(new Date()));
            if (d2.getTime() >= d1.getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ParseException e) {
            // On a parse failure the result stays false.
            e.printStackTrace();
        }
        return flag;
    }

    public static long getNowTime() {
        // Applies the same shift as getUtcTimeByStr, so results from both can be compared
        // directly.
        return System.currentTimeMillis() - cal.get(Calendar.ZONE_OFFSET);
    }

    public static long getUtcTimeByStr(String str) {
        try {
            Date d1 = dateFormat.parse(str);
            // Local midnight of the date minus the offset; getBirthDateTime adds it back, so
            // getBirthDateTime(getUtcTimeByStr(s)) returns s. Returns 0 when parsing fails.
            return d1.getTime() - cal.get(Calendar.ZONE_OFFSET);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getBirthDateTime(long d) {
        return dateFormat.format(new Date(cal.get(Calendar.ZONE_OFFSET) + d));
    }

    public static String getDateTime(DateFormat format, long d) {

        return format.format(new Date(d));
    }

    public static String getDateTime(String format, long d) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(d));
    }

    /**
     * 按指定格式将字符串解析为日期
     */
    public static Date getDateTime(String formate, String d) {

        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.getDefault());
            // Returns null when the text does not match the pattern.
            date = sdf.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     *  日期格式转化为字符串
     */
    public static String dateFormate(Date date, String formate) {
        String s = null;
        if (null != date) {
            SimpleDateFormat sdf = new SimpleDateFormat(formate);
            s = sdf.format(date);
        }
        return s;
    }

    public static String getString(Date date) {
        long diffSecond = (System.currentTimeMillis() - date.getTime()) / 1000;
        String string;
        /**
         * 	<pre>
         *                 秒	 分	 小时	 天
         * 1 			 60	 3600 	 86400
         *</pre>
         */
        if (diffSecond >= 86400) {
            // At least a day old: days are counted up to the last millisecond of today, with hours
            // truncated before dividing by 24. Example: posted yesterday at 10:00, now today at
            // 11:00, gives 37 hours to 23:59:59.999, so 1 day.
            Calendar curDate = new GregorianCalendar();

            curDate.setTime(new Date(System.currentTimeMillis()));
            curDate.set(Calendar.HOUR_OF_DAY, 23);
            curDate.set(Calendar.MINUTE, 59);
            curDate.set(Calendar.SECOND, 59);
            curDate.set(Calendar.MILLISECOND, 999);

            long diffMillis = curDate.getTimeInMillis() - date.getTime();
            long diffDay = diffMillis / (60 * 60 * 1000) / 24;
            // Up to 30 days shows a day count; older dates show MM-dd in the current year,
            // otherwise yyyy-MM-dd, both shifted by the raw offset.
            if (diffDay <= 30) {
                string = diffDay + "天前";
            } else {
                if (date.getYear() == (new Date()).getYear()) {
                    string = monthDayFormat.format(new Date(date.getTime() + cal.get(Calendar.ZONE_OFFSET)));
                } else {
                    string = getBirthDateTime(date.getTime());
                }
            }

        } else {
            // Future times and anything under a minute get the same text. Example: 150 seconds
            // gives 2 with the minutes suffix, and 7200 gives 2 with the hours suffix.
            if (diffSecond < 0) {
                string = "刚刚";
            } else if (diffSecond < 60) {
                string = "刚刚";
            } else if (diffSecond < 3600) {
                string = diffSecond / 60 + "分钟前";
            } else if (diffSecond < 86400) {
                string = diffSecond / 3600 + "小时前";
            } else if (diffSecond < 86400) {
                string = diffSecond / 3600 + "小时前";
            } else {
                string = "...";
            }
        }

        return string;
    }

    /**
     * 日期转为MM-dd格式的字符串
     */
    public static String date2MMdd(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(date);
    }

    public static String date2Week(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dateOfweek = calendar.get(Calendar.DAY_OF_WEEK);//该值需要-1
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which is why one is subtracted before
        // indexing WEEK.
        return "星期" + WEEK[dateOfweek - 1];
    }

    public static String stringDateChange(String date) {
        // Only an 8-character input is split as yyyyMMdd; any other length is returned unchanged,
        // and null throws.
        if (date.length() == ("20120101".length())) {
            String yearStr = date.substring(0, 4);
            String monthStr = date.substring(4, 6);
            String daystr = date.substring(6);
            return yearStr + "-" + monthStr + "-" + daystr;
        } else {
            return date;
        }
    }

    /**
     * 获取今天的日期，格式为yyyy-MM-dd
     */
    public static String getToday() {

        return dateFormat.format(new Date());
    }

    /**
     * 获取某天的第二天（格式为yyyy-MM-dd类型的string） 输入的格式指定是这个
     *
     * @param date
     */
    public static String getNextDay(String date) {
        // Fields are read by fixed position, so the input must be exactly yyyy-MM-dd with a
        // two-digit month.
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8));

        Calendar ca = Calendar.getInstance();
        // Calendar months are zero-based, and the lenient calendar rolls day 32 over, so
        // "2012-01-31" gives "2012-02-01".
        ca.set(year, month - 1, day + 1);
        Date date2 = ca.getTime();
        return dateFormat.format(date2);

    }

    /**
     * 获取某天的前一天（格式为yyyy-MM-dd类型的string） 输入的格式指定是这个
     *
     * @param date
     */
    public static String getLastDay(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8));

        Calendar ca = Calendar.getInstance();
        // Day 0 rolls back into the previous month: "2012-03-01" gives "2012-02-29".
        ca.set(year, month - 1, day - 1);
        Date date2 = ca.getTime();
        return dateFormat.format(date2);

    }

    /**
     * 判断一个时间是否在今天以前 true表示在今天以前
     *
     * @param date
     */
    public static boolean isBeforeToday(String date) {
        boolean flag = false;
        try {
            Date today = dateFormat.parse(dateFormat.format(new Date()));
            Date before = dateFormat.parse(date);
            // The test is strictly earlier than today's midnight, so today itself gives false, as
            // does an unparsable string.
            flag = before.before(today);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断这一天是否是昨天 true表示是昨天，false表示否
     *
     * @param date
     */
    public static boolean isYesterday(String date) {
        boolean flag = false;
        try {
            // Both sides are parsed from yyyy-MM-dd text and so sit at local midnight, which makes
            // the exact millisecond comparison valid.
            Date yesterday = dateFormat.parse(getLastDay(getToday()));
            Date d1 = dateFormat.parse(date);
            if (d1.getTime() == yesterday.getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
