/*
 * Builds unique file paths for pictures and recordings from the current time. folder picks the
 * storage root and subfolder and creates it on request. fileName keeps a shared last name and
 * counter, so paths made within the same millisecond still differ.
 */
package com.lanvitia.common.util;

import com.elladex.ezviewer.application.CustomApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its pictures and recordings: "media" under the app's external files dir
 * (its internal files dir when there is no external storage). Names are the current time.
 */
public class MediaFileUtil {

    private static File folder(String name, boolean create) {
        CustomApplication app = CustomApplication.getInstance();
        File base = app.getExternalFilesDir(null);
        // getExternalFilesDir returns null when no external storage is ready, so the internal
        // files directory is used instead.
        File dir = new File(new File(base != null ? base : app.getFilesDir(), "media"), name);
        if (create) {
            // The result of mkdirs is not checked; a folder that already exists is left as it is.
            dir.mkdirs();
        }
        return dir;
    }

    private static String last;
    /**
     * Guarded by the lock of fileName, which is the only method that touches it.
     */
    private static int repeat;

    /** The current time; a name already given gets a counter suffix, so every path is new. */
    private static synchronized String fileName() {
        // Millisecond precision, in the Locale.US format, so the digits do not depend on the
        // device language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // Example: three calls in the same millisecond give the name, then the name with "_1",
        // then the name with "_2". A new millisecond resets the counter to 0.
        repeat = name.equals(last) ? repeat + 1 : 0;
        last = name;
        return repeat == 0 ? name : name + "_" + repeat;
    }

    /** A new recording path without extension; create makes its folder. */
    public static String getRecordFilePath(boolean create) {
        // With create false, the folder may not exist yet when the path is returned.
        return new File(folder("record", create), fileName()).getPath();
    }

    /** A new picture path, its folder made. */
    public static String getPictureFilePath() {
        return new File(folder("picture", true), fileName() + ".jpg").getPath();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
