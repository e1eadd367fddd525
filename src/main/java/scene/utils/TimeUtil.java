/*
 * Parses date text with a caller-given pattern into epoch milliseconds, using the default locale
 * and time zone.
 */
package scene.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间换算
 */
public class TimeUtil {

    /**
     * 按 pattern 解析时间，超出范围的日、时（如下月的第 32 天）顺延
     */
    public static long parseMillis(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // With lenient parsing, an hour of 25 rolls into the next day instead of being rejected.
        format.setLenient(true);
        // Text that does not fit the pattern throws ParseException to the caller.
        return format.parse(date).getTime();
    }
}
