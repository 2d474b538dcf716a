/*
 * Formats dates with one SimpleDateFormat per thread, since that class keeps mutable state. Every
 * call resets the pattern and the default time zone on the per-thread formatter before formatting,
 * so a pattern left by an earlier call does not carry over.
 */
package app.logger.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Desc: 日期格式化类
 */
public class LogDateFormatter {

  public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {

    @Override
    public SimpleDateFormat initialValue() {
      return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }
  };

  public static String formatMillis(long millis) {
    return formatWithPattern("yyyy-MM-dd", new Date(millis));
  }

  /**
   * Mill seconds of today
   *
   * @return timer
   */
  public static long todayStartMillis() {
    Date date = new Date();
    date.setHours(0);
    date.setMinutes(0);
    date.setSeconds(0);
    long millis = date.getTime();
    // Drops the milliseconds the Date still carries: 10:15:30.742 becomes 00:00:00.742 after the
    // setters, then 00:00:00.000.
    return millis / 1000 * 1000;
  }

  public static String formatWithPattern(String pattern, Date date) {
    SimpleDateFormat formatter = dateFormat.get();

    if (null == formatter) {
      return "";
    }
    formatter.setTimeZone(TimeZone.getDefault());
    formatter.applyPattern(pattern);
    return formatter.format(date);
  }
}
