/*
 * Tells whether the app's own process currently has foreground importance.
 */
package com.elladex.base.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The app's process state.
 */
public class AbSysUtil {

    /** True when the app's process is the one in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Only the first process whose name equals the package name decides the result.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Returning false here also covers the case where the app's process is not listed at all.
        return false;
    }
}
