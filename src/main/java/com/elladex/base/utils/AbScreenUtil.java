/*
 * Wraps an activity's requested orientation, its window flags for full screen and keep-screen-on,
 * and the display's pixel size.
 */
package com.elladex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Screen size, orientation, full screen and keep-on of an activity's window.
 */
public class AbScreenUtil {

    public static void setPortrait(Activity activity) {
        // Locks portrait and ignores the sensor until setDefaultScreen is called.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Lets the screen follow the sensor again. */
    public static void setDefaultScreen(Activity activity) {
        // SENSOR follows the device into all four rotations, not only the user's allowed ones.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static int getScreenWidth(Context context) {
        // These are pixels for the current configuration, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setFullScreen(Activity activity) {
        // This flag hides the status bar, and clearFullScreen removes it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setScreenKeepOn(Activity activity, boolean keepOn) {
        // The flag only holds while this window is visible. false clears it so the screen may
        // sleep again.
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
