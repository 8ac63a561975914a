/*
 * Writes to Android's Log with a tag built from the caller's simple class name and method. The
 * message may be a joined list or key-value pairs.
 */
package com.elladex.base.utils;

import android.util.Log;

/**
 * Logging with the calling class and method as tag. Nothing is written when debug is false.
 */
public class KLog {

    public static void i(boolean debug, Object... msgs) {
        if (debug) {
            Log.i(tag(), join(msgs));
        }
    }

    public static void d(boolean debug, String msg) {
        if (debug) {
            Log.d(tag(), msg);
        }
    }

    public static void w(boolean debug, String msg) {
        if (debug) {
            Log.w(tag(), msg);
        }
    }

    public static void e(boolean debug, String msg) {
        if (debug) {
            Log.e(tag(), msg);
        }
    }

    public static void iKV(boolean debug, String key, Object value) {
        if (debug) {
            Log.i(tag(), wrapKeyValue(key, value));
        }
    }

    public static void iKV2(boolean debug, String key1, Object value1, String key2, Object value2) {
        if (debug) {
            Log.i(tag(), wrapKeyValue(key1, value1) + ", " + wrapKeyValue(key2, value2));
        }
    }

    public static String wrapKeyValue(String key, Object value) {
        // String concatenation writes a null value as "null".
        return key + " = " + value;
    }

    private static String join(Object[] msgs) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            // Three messages join as "a: b, c". Any other count uses ", " throughout, so two give
            // "a, b".
            builder.append(i == 0 ? "" : (i % 2 == 1 && msgs.length == 3 ? ": " : ", ")).append(msgs[i]);
        }
        return builder.toString();
    }

    private static String tag() {
        // Frame 0 is tag itself, frame 1 is the KLog method, and frame 2 is its caller. tag must
        // therefore be called directly from a public KLog method, for example giving
        // "FileUtil.copyFile".
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}
