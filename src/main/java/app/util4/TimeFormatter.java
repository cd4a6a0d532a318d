/*
 * Turns millisecond timestamps into Chinese display strings, either as fixed date patterns or as
 * labels relative to the moment of the call. The relative helpers read the clock themselves,
 * through new Date(), Calendar.getInstance() or System.currentTimeMillis(), and compare fields in
 * the default time zone. format delegates to formatSmartDate, which chains isSameYear, isToday,
 * isYesterday, isDayBeforeYesterday and minutesSince. Each method builds its own SimpleDateFormat,
 * so no formatter is shared between calls.
 */
package app.util4;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * The order of checks matters. The year test comes first, and other years get the full
     * yyyy-MM-dd HH:mm. Within today, a timestamp 45 minutes old gives 45分钟前 and one 2 hours old
     * gives its HH:mm. A future time today yields a negative minute count and so 刚刚.
     */
    public static String formatSmartDate(long millsecond) {
        Date date = new Date();
        date.setTime(millsecond);
        if (isSameYear(date)) {

            SimpleDateFormat smf = new SimpleDateFormat(
                    "HH:mm");
            if (isToday(date)) {

                int min = minutesSince(millsecond);
                if (min < 60) {
                    if (min <= 1) {
                        return "刚刚";
                    } else {
                        return min + "分钟前";
                    }
                } else {
                    return smf.format(date);
                }
            } else if (isYesterday(date)) {
                return "昨天 " + smf.format(date);
            } else if (isDayBeforeYesterday(date)) {
                return "前天" + smf.format(date);
            }
            // This is reached for any other day of the current year that is neither yesterday nor
            // the day before.
            smf = new SimpleDateFormat("MM-dd HH:mm");
            return smf.format(date);
        } else {
            SimpleDateFormat smf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            return smf.format(date);
        }
    }

    /**
     * The dates must match on year and month, with the day of the month plus two equal to today.
     * For example, the 3rd matches when today is the 5th of the same month.
     */
    public static boolean isDayBeforeYesterday(Date date) {
        Date d = new Date();
        return (date.getYear() == d.getYear()
                && date.getMonth() == d.getMonth() && (date.getDate() + 2) == d
                .getDate());
    }

    /**
     * 返回从给定时间戳到现在经过的整分钟数
     */
    public static int minutesSince(long time) {
        // Division truncates, so 150,000 ms elapsed gives 2, and a future time gives a negative
        // count.
        return (int) ((System.currentTimeMillis() - time) / 60 / 1000);
    }


    public static boolean isSameDay(long time1, long time2) {
        boolean isSame = false;
        // Any Throwable is printed and swallowed, and the method then returns false.
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(time1);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(time2);
            isSame = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                    c1.get(Calendar.DATE) == c2.get(Calendar.DATE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isSame;
    }

    public static boolean isSameYear(Date theDay) {
        Date d = new Date();
        // getYear is offset from 1900 on both sides, so the comparison still means the same
        // calendar year.
        return theDay.getYear() == d.getYear();
    }

    public static boolean isToday(Date theDay) {
        Date d = new Date();
        return (theDay.getYear() == d.getYear()
                && theDay.getMonth() == d.getMonth() && theDay.getDate() == d
                .getDate());
    }

    /**
     * 格式化毫秒为:    02:15:40  ，格式化后包含三段：小时，分钟，秒（小时为0时省略小时段）
     */
    public static String formatDuration(long mSec) {
        String h, m, s;
        // A negative input returns an empty string. Otherwise 8,140,000 ms becomes 8140 s, which
        // splits into 2 h, 15 min and 40 s and prints as 02:15:40. 75,000 ms prints as 01:15
        // because a zero hour drops its field.
        if (mSec >= 0) {
            long skl = mSec / 1000; //对时间取整

            long hur = skl / 3600;
            long min = skl % 3600 / 60;
            long sec = skl % 3600 % 60;

            if (hur == 0) {
                h = "";
            } else if (hur < 10) {
                h = "0" + hur;
            } else {
                h = "" + hur;
            }

            if (!TextUtils.isEmpty(h)) {
                h += ":";
            }

            if (min == 0) {
                m = "00";
            } else if (min < 10) {
                m = "0" + min;
            } else {
                m = "" + min;
            }
            m += ":";

            if (sec == 0) {
                s = "00";
            } else if (sec < 10) {
                s = "0" + sec;
            } else {
                s = "" + sec;
            }

            // m is reused to hold the joined result.
            m = h + m + s;
        } else {
            m = "";
        }
        return m;
    }

    /**
     * 输出格式    2017年03月26日
     */
    public static String formatChineseDate(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return simpleDateFormat.format(new Date(milliSeconds));
    }

    /**
     * 输出格式    2017
     */
    public static String formatYear(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
        return simpleDateFormat.format(new Date(milliSeconds));
    }

    /**
     * 输出格式：2016.12.31
     */
    public static String formatDotDate(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return simpleDateFormat.format(new Date(milliSeconds));
    }

    /**
     * 输出的时间格式：
     * 如果不是同一年：2017-03-28
     * 如果是同一年：03-28
     */
    public static String formatShortDate(long time) {
        Calendar nowTime = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        SimpleDateFormat simpleDateFormat;
        // Only the calendar year of the current time and the given time are compared, in the
        // default time zone. Both patterns use the default locale.
        if (nowTime.get(Calendar.YEAR) == t.get(Calendar.YEAR)) {
            simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 输出格式如下：
     * <p>
     * 2017年03月16日 15时21分
     */
    public static String formatChineseDateTime(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.CHINA);
        return simpleDateFormat.format(new Date(milliSeconds));
    }

    /**
     * 输出格式如下：
     * <p>
     * 2017-03-16     15:21
     */
    public static String formatSpacedDateTime(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd     HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date(milliSeconds));
    }

    /**
     * 若传入时间等于今年，输出： 08月23日 19:00
     * 若传入时间不等于今年，输出： 2016年08月23日 19:00
     */
    public static String formatDateTimeSmart(long milliSeconds) {
        // The years are compared as digit strings, and an equal year falls through to
        // formatMonthDayTime.
        String nowYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String calleeYear = formatYear(milliSeconds);
        if (nowYear.equalsIgnoreCase(calleeYear)) {
            return formatMonthDayTime(milliSeconds);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
            return simpleDateFormat.format(new Date(milliSeconds));
        }

    }


    /**
     * 输出格式：12月19日 20:23
     */
    public static String formatMonthDayTime(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date(milliSeconds));
    }


    /**
     * 输出距离目前描述，如：
     * <p>
     * “2年前
     * 5月前
     * 3周前
     * 2天前
     * 1小时前
     * 20分钟前
     * 刚刚”
     *
     * @param before 需要知道距离现在多少时间的时间戳
     */
    public static String formatTimeAgo(long before) {
        long now = System.currentTimeMillis();
        long difference = now - before;
        // The largest unit is tried first with integer division, and the first nonzero quotient
        // wins. A difference of 2.5 times millisPerWeek but below millisPer30Days gives 2周前. A
        // future timestamp makes every quotient zero or negative and gives 刚刚.
        if (difference / TimeConstants.millisPerYear > 0) {
            return difference / TimeConstants.millisPerYear + "年前";
        } else if (difference / TimeConstants.millisPer30Days > 0) {
            return difference / TimeConstants.millisPer30Days + "月前";
        } else if (difference / TimeConstants.millisPerWeek > 0) {
            return difference / TimeConstants.millisPerWeek + "周前";
        } else if (difference / TimeConstants.millisPerDay > 0) {
            return difference / TimeConstants.millisPerDay + "天前";
        } else if (difference / TimeConstants.millisPerHour > 0) {
            return difference / TimeConstants.millisPerHour + "小时前";
        } else if (difference / TimeConstants.millisPerMinute > 0) {
            return difference / TimeConstants.millisPerMinute + "分钟前";
        } else {
            return "刚刚";
        }
    }

    public static boolean isYesterday(Date theDay) {
        Date d = new Date();
        // Same rule as isDayBeforeYesterday with an offset of one day, so year and month must both
        // equal today's.
        return (theDay.getYear() == d.getYear()
                && theDay.getMonth() == d.getMonth() && (theDay.getDate() + 1) == d
                .getDate());
    }


    public static String format(long millis) {
        // The result depends on the call time, as in formatSmartDate.
        return formatSmartDate(millis);
    }
}
