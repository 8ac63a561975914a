/*
 * Maps SDK codes to user text from string resources in three steps: codes that index error_codes,
 * then DEVICE_OFFLINE, then a generic text carrying the number.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;

import com.TelViewCCTV.mobile.phone.R;

/**
 * Texts of the device SDK's error codes and of the playback speeds.
 */
public class ErrorCodeUtils {

    private static final int DEVICE_OFFLINE = 153;

    /** The text of an SDK error code (R.array.error_codes holds codes 0 to 8); callers pass flag true. */
    public static String getStringByErrorCode(Context context, int errorCode, boolean flag) {
        String[] texts = context.getResources().getStringArray(R.array.error_codes);
        // Negative codes skip the array and, unless they match DEVICE_OFFLINE, get the generic
        // text: -1 shows the unknown-error string with -1.
        if (errorCode >= 0 && errorCode < texts.length) {
            return texts[errorCode];
        }
        if (errorCode == DEVICE_OFFLINE) {
            return context.getString(R.string.error_device_offline);
        }
        return context.getString(R.string.error_unknown, errorCode);
    }

    /** The label of playback speed 7 to 11 (9 is normal): 1/4X, 1/2X, 1X, 2X, 4X. */
    public static String getSpeedText(Context context, int speed) {
        // Only speeds 7 to 11 are valid: 7 maps to index 0 and 11 to index 4.
        return context.getResources().getStringArray(R.array.playback_speeds)[speed - 7];
    }
}
