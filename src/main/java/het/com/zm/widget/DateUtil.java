/*
 * Turns a millisecond timestamp held in text into a "yyyy-MM-dd HH:mm" string in the device's
 * default time zone and locale.
 */
package het.com.zm.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示：服务器给的是毫秒数，按本机时区显示
 */
public class DateUtil {
    private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    /**
     * @param millis 毫秒数的文本
     * @return 本机时区的 "yyyy-MM-dd HH:mm"
     */
    public static String getTime(String millis) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text. For example,
        // "0" formats as 1970-01-01 08:00 on a UTC+8 device.
        return format(getLocalDate(new Date(Long.parseLong(millis))), YYYY_MM_DD_HH_MM);
    }

    /**
     * Date 只是一个时刻，本机时区在 format 时才用到，所以这里给出同一时刻
     */
    public static Date getLocalDate(Date date) {
        return new Date(date.getTime());
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made on each call, so concurrent callers do not share one
        // formatter.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
