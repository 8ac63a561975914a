/*
 * Formats and parses times and builds a three-value search window around a second value. Parsing
 * goes through SimpleDateFormat with the default time zone, and a failed parse is logged and
 * returns 0.
 */
package com.elladex.base.utils.dateTime;

import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Time strings and the playback search range.
 */
public class TimeFormatePresenter {

    /**
     * Eight hours in seconds, 28800; the window works on second values, not milliseconds.
     */
    private static final long EIGHT_HOURS = 8 * 3600;

    public static String formateTimeDayToString(long milliseconds, String format) {
        return AbDateUtil.getStringByFormat(milliseconds, format);
    }

    /** Parses a "yyyy/MM/dd" day to epoch milliseconds. */
    public static long getStrinTimeToLongTimeDay(String time) {
        return getStrinTimeToLongTimeDay(time, "yyyy/MM/dd");
    }

    /** Parses time with format to epoch milliseconds; 0 when it does not parse. */
    public static long getStrinTimeToLongTimeDay(String time, String format) {
        try {
            // A null time makes parse throw a NullPointerException, which is not caught here.
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException e) {
            KLog.e(true, KLog.wrapKeyValue("unparsable time", time));
            return 0;
        }
    }

    /** The search range around seconds: {seconds - 8 h, seconds + 8 h, seconds}. */
    public static long[] changeTimeToStartAndEndTime(long seconds) {
        // For seconds 100000 the result is {71200, 128800, 100000}: start, end, and the original
        // value last.
        return new long[]{seconds - EIGHT_HOURS, seconds + EIGHT_HOURS, seconds};
    }
}
