/*
 * Turns times into text in three ways: a second-resolution stamp for file names, a today,
 * yesterday or full-date label for a millisecond timestamp, and output for arbitrary patterns
 * through one shared formatter. formatRelativeTime chooses the label and gets every HH:mm part
 * from formatWithPattern. formatWithPattern rewrites the pattern of dateTimeFormat on each call.
 */
package app.common.util;

import com.youzan.mobile.youzanke.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * Every formatWithPattern call replaces this pattern, so the formatter holds the last pattern
     * applied, not necessarily the one given here.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    /**
     * A fresh formatter per call gives digits as yyyyMMdd, an underscore, then HHmmss. Calls
     * within the same second return the same text.
     */
    public static String timestampForFileName() {
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault());
        return fileNameFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 格式化相对时间
     */
    public static String formatRelativeTime(long timestampMs) {
        Date inputDate = new Date(timestampMs);
        Calendar calInputDate = Calendar.getInstance();
        Calendar calToday = Calendar.getInstance();

        calInputDate.setTime(inputDate);
        calToday.setTime(new Date());

        boolean sameYear = calInputDate.get(Calendar.YEAR) == calToday.get(Calendar.YEAR);
        // Only day-of-year is compared here, and the same-year check gates both labels. The last
        // day of one year viewed on the first day of the next therefore gets the full date, not
        // yesterday. Future timestamps give a negative difference and also reach the full date.
        boolean sameDay = calToday.get(Calendar.DAY_OF_YEAR) - calInputDate.get(Calendar.DAY_OF_YEAR) == 0;
        boolean isYesterday = calToday.get(Calendar.DAY_OF_YEAR) - calInputDate.get(Calendar.DAY_OF_YEAR) == 1;

        String formatDate;
        if (sameYear && sameDay) {
            formatDate = String.format("%s %s",
                    ResourceUtils.getString(R.string.today),
                    formatWithPattern(inputDate, "HH:mm"));
        } else if (sameYear && isYesterday) {
            formatDate = String.format("%s %s",
                    ResourceUtils.getString(R.string.yesterday),
                    formatWithPattern(inputDate, "HH:mm"));
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(inputDate);

            formatDate = String.format("%s %s",
                    ResourceUtils.getFormattedString(R.string.date_with_unit,
                            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH)),
                    formatWithPattern(inputDate, "HH:mm"));
        }
        return formatDate;
    }

    public static String formatWithPattern(Date date, String pattern) {
        try {
            // An invalid pattern falls back to the full date-time pattern. Any other exception
            // yields an empty string.
            dateTimeFormat.applyPattern(pattern);
        } catch (IllegalArgumentException e) {
            dateTimeFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            return "";
        }
        return dateTimeFormat.format(date);
    }

}
