/*
 * Thin wrapper over TimeFormatePresenter with AbDateUtil's fixed year-to-second format, so every
 * caller parses the same pattern.
 */
package com.elladex.ezviewer.utils;

import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;

/**
 * Time strings of records and the date picker.
 */
public class DateTimeUtil {

    /** Parses "yyyy-MM-dd HH:mm:ss" to epoch milliseconds. */
    public static long str2ts(String time) {
        return TimeFormatePresenter.getStrinTimeToLongTimeDay(time, AbDateUtil.dateFormatYMDHMS);
    }
}
