/*
 * Static helpers that turn durations, timestamps and strings into display text and back, and move,
 * truncate or compare millisecond times with Calendar. Each date helper builds a fresh Calendar or
 * SimpleDateFormat from the default time zone and locale, so calls share no state. formatShortTime
 * takes seconds, while the other time helpers take milliseconds.
 */
package vn.com.elmevik.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Formatter {
    private static final String DEF_DURATION = "00:00";
    private static final String RECENT_STR = "Mới đăng";
    private static final String YESTERDAY_STR = "Hôm qua";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    private static final long ONE_MINUTE = 60 * 1000L;

    public static String formatDuration(int duration) {
        return duration <= 0 ? "" : Formatter.formatDurationSecond(duration);
    }

    /**
     * With the flag set, zero or negative durations show DEF_DURATION instead of an empty string.
     */
    public static String formatDuration(int duration, boolean useDefaultTime) {
        return duration <= 0 && useDefaultTime ? DEF_DURATION : duration <= 0 ? ""
                : Formatter.formatDurationSecond(duration);
    }

    /**
     * Splits seconds into whole minutes and remainder and zero-pads each part below 10. Hours are
     * not split out, so 125 gives "02:05" and 6000 gives "100:00".
     */
    private static String formatDurationSecond(int duration) {
        int min = duration / 60;
        int sec = duration % 60;
        String minStr = min > 9 ? String.valueOf(min) : String.format("0%d", min);
        String secStr = sec > 9 ? String.valueOf(sec) : String.format("0%d", sec);
        return String.format("%1$s:%2$s", minStr, secStr);
    }

    /**
     * Picks a label by strict thresholds on elapsed milliseconds: the date, YESTERDAY_STR for 24
     * to 48 hours, whole hours, whole minutes, or RECENT_STR, which also covers future times. For
     * 90 minutes, 5,400,000 / 3,600,000 truncates to 1 hour. Exactly 60,000 ms is not above
     * ONE_MINUTE, so it gives RECENT_STR.
     */
    public static String formatShortTime(long time) {
        final long elapsed = System.currentTimeMillis() - time * 1000L;
        // 1 minute = 60 * 1000ms
        return elapsed - TWO_DAYS > 0 ? Formatter.formatDate(time * 1000L, "dd/MM/yyyy")
                : (elapsed - ONE_DAY > 0 ? YESTERDAY_STR
                : (elapsed - ONE_HOUR > 0 ? String.format("%d giờ trước",
                elapsed / ONE_HOUR) : (elapsed - ONE_MINUTE > 0 ? String.format(
                "%d phút trước", elapsed / ONE_MINUTE) : RECENT_STR)));
    }

    /**
     * Uses the Vietnamese locale's separators, and NumberFormat's default keeps at most three
     * fraction digits.
     */
    public static String formatNumber(double number) {
        NumberFormat nf = NumberFormat.getInstance(new Locale("vi", "VN"));
        return nf.format(number);
    }

    /**
     * time is in milliseconds. A new SimpleDateFormat on each call avoids sharing that
     * non-thread-safe class.
     */
    public static String formatDate(long time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * The 24L widens the product to long, so 30 days gives 2,592,000,000, which is beyond the int
     * range.
     */
    public static long calculateDaysUnixTime(int days) {
        return days * 24L * 60L * 60L * 1000L;
    }

    /**
     * "08:30:00" becomes "08:30", and null or shorter strings come back unchanged.
     */
    public static String hhmmOnly(String time) {
        return time != null && time.length() >= 5 ? time.substring(0, 5) : time;
    }

    /**
     * Midnight of day 1 of the month that holds time.
     */
    public static long getFirstDayInMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Returns a day count, not a timestamp, for example 29 for February in a leap year.
     */
    public static int getLastDayInMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDayInWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayInMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static long modifyMonth(long curTime, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(curTime);
        // months may be negative. Calendar clamps the day, so 31 January plus one month lands on
        // the last day of February.
        cal.add(Calendar.MONTH, months);

        return cal.getTimeInMillis();
    }

    // return 0 => equal
    // return 1 => first > last
    // return -1 => first < last
    public static int sameDay(long first, long last) {
        // Compares calendar dates and ignores time of day, checking year, then month, then day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(first);
        int fYear = cal.get(Calendar.YEAR);
        int fMonth = cal.get(Calendar.MONTH);
        int fDay = cal.get(Calendar.DAY_OF_MONTH);

        cal = Calendar.getInstance();
        cal.setTimeInMillis(last);
        int lYear = cal.get(Calendar.YEAR);
        int lMonth = cal.get(Calendar.MONTH);
        int lDay = cal.get(Calendar.DAY_OF_MONTH);

        return fYear < lYear ? -1 : (fYear > lYear ? 1 : (fMonth < lMonth ? -1 : (fMonth > lMonth ? 1 : (fDay < lDay ? -1 : (fDay > lDay ? 1 : 0)))));
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the pattern deletes
     * the marks, so "é" becomes "e".
     */
    public static String stripMark(String str) {
        if (str == null) {
            return null;
        }

        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String temp = Normalizer.normalize(str, Normalizer.Form.NFD);

        return pattern.matcher(temp).replaceAll("");
    }

    /**
     * '+' decodes to a space. A malformed escape such as "%zz" returns the input unchanged.
     */
    public static String decodeStr(String raw) {
        if (raw == null) {
            return null;
        }

        String ret = raw;

        try {
            ret = URLDecoder.decode(raw, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Spaces become '+', and other reserved characters become %XX escapes of their UTF-8 bytes.
     */
    public static String encodeStr(String raw) {
        if (raw == null) {
            return null;
        }

        String ret = raw;

        try {
            ret = URLEncoder.encode(raw, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Html.fromHtml parses tags and entities, and toString keeps only the text.
     */
    public static String stripHtml(String raw) {
        return raw == null ? null : Html.fromHtml(raw).toString();
    }
}
