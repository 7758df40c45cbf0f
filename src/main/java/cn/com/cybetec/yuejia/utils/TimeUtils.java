/*
 * Converts between text and Date and derives relative labels, mostly using the fixed PATTERN.
 * Every method builds a new SimpleDateFormat, so no formatter is shared between threads. parse
 * turns a ParseException into an unchecked IllegalArgumentException, so the helpers throw on bad
 * input instead of declaring it.
 */
package cn.com.cybetec.yuejia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具，时间文本格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Durations in milliseconds.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static Date stringToDate(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(time);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Date parse(String time, String pattern) {
        try {
            return stringToDate(time, pattern);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getNowTime(String pattern) {
        return dateToString(new Date(), pattern);
    }

    /** 改变时间格式 */
    public static String stringForm(String time, String pattern) {
        return dateToString(parse(time, PATTERN), pattern);
    }

    /** 时间加上 amount 个 Calendar 的 field 单位 */
    public static String getNextDay(String time, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time, PATTERN));
        calendar.add(field, amount);
        return dateToString(calendar.getTime(), PATTERN);
    }

    /** a 不早于 b 时返回 true */
    public static boolean isBeforeDate(String a, String b) {
        // Equal times also give true.
        return !parse(a, PATTERN).before(parse(b, PATTERN));
    }

    /** 按生日 yyyy-MM-dd 计算周岁 */
    public static int getCurrentAgeByBirthdate(String birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(parse(birthday, "yyyy-MM-dd"));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month times 100 plus day orders dates within a year: born at month index 5 day 15 and
        // today at month index 5 day 14 gives 514 < 515, so the birthday has not come yet and one
        // year is taken off.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** 刚刚 / N分钟前 / N小时前 / N天前 / 日期 (a date alone, as MyDriveRingActivity hands its rows on, is kept) */
    public static String getTimeByDate(String time) {
        if (time.length() == 10) {
            return time;
        }
        // A time in the future gives a negative difference and shows as 刚刚.
        long diff = System.currentTimeMillis() - parse(time, PATTERN).getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Integer division truncates: 90 minutes gives 1小时前.
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // From 30 days on, only the yyyy-MM-dd part is shown.
        return time.substring(0, 10);
    }

    /** 距离 time 还有多少毫秒 */
    public static long getTimeSmall(String time) {
        return parse(time, PATTERN).getTime() - System.currentTimeMillis();
    }

    /** 倒计时 "时:分:秒" */
    public static String smallFormat(long millis) {
        long seconds = millis / 1000;
        // No zero padding and no wrap at a day: 3725000 ms is 1:2:5, and 30 hours shows as 30.
        return seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60;
    }

    /** 有效期剩余：N天 / N小时 / 已过期 */
    public static String getDayCha(String now, String end) {
        long diff = parse(end, PATTERN).getTime() - parse(now, PATTERN).getTime();
        if (diff <= 0) {
            return "已过期";
        } else if (diff >= DAY) {
            // Whole days, truncated: 47 hours gives 1天.
            return diff / DAY + "天";
        }
        // Under a day, hours round up: 90 minutes gives 2小时, and one minute gives 1小时.
        return (diff + HOUR - 1) / HOUR + "小时";
    }
}
