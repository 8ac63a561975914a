/*
 * Holds date pattern constants and turns epoch milliseconds into text with them.
 */
package com.elladex.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date patterns and formatting of epoch milliseconds.
 */
public class AbDateUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static final String dateFormatYMDHM1 = "yyyy/MM/dd HH:mm";

    public static final String dateFormatHMS = "HH:mm:ss";

    public static String getStringByFormat(long milliseconds, String format) {
        // A new formatter is made on each call, in the default locale and time zone, so no
        // formatter is shared between threads.
        return new SimpleDateFormat(format).format(new Date(milliseconds));
    }
}
