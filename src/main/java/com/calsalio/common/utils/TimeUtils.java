/*
 * Converts the server's UTC times into text in the user's time zone.
 */
package com.calsalio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具：服务器时间为 UTC
 */
public class TimeUtils {
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * @return 本地时区与 UTC 相差的小时数，例如东八区为 "8"
     */
    public static String getTimeDifference() {
        // The offset is taken at the current instant, so daylight saving is included, and integer
        // division truncates: UTC+5:30 gives "5".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }

    /**
     * 把服务器的 UTC 时间（日期文本或毫秒数）转换为用户时区的时间
     *
     * @param time    服务器时间
     * @param pattern 输出格式
     * @param zone    用户时区 ID，为空时取本机时区
     */
    public static String getUserZoneString(String time, String pattern, String zone) throws ParseException {
        Date date = null;
        // Ten or more digits are read as epoch milliseconds; any other text goes to the date
        // patterns.
        if (time != null && time.matches("\\d{10,}")) {
            date = new Date(Long.parseLong(time));
        } else {
            // Patterns run longest first because parse may stop before the end of the text, so the
            // date-only pattern would also accept a full date-time and drop its time. A null time
            // throws inside the loop, is caught, and ends in the ParseException below.
            for (String serverPattern : SERVER_PATTERNS) {
                SimpleDateFormat parser = new SimpleDateFormat(serverPattern, Locale.US);
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                parser.setLenient(false);
                try {
                    date = parser.parse(time);
                    break;
                } catch (ParseException | NullPointerException e) {
                    // 尝试下一种格式
                }
            }
        }
        if (date == null) {
            throw new ParseException("Unparseable date: " + time, 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // TimeZone.getTimeZone falls back to GMT for an unknown zone ID.
        format.setTimeZone(zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
        return format.format(date);
    }
}
