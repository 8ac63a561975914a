/*
 * Reads and writes boolean, String and int values in the private "settings" preferences file.
 * Every call fetches the preferences through CustomApplication.getInstance(), so none of them work
 * before the application's onCreate has run.
 */
package com.elladex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elladex.ezviewer.application.CustomApplication;

/**
 * The app's settings. They live on the application's context, not on the context passed in:
 * GuideActivity reads them in a field initializer, before the activity has a context.
 */
public class SharedXmlUtil {

    private static final String NAME = "settings";

    private static final SharedXmlUtil INSTANCE = new SharedXmlUtil();

    /**
     * The context is ignored; every caller shares the one instance.
     */
    public static SharedXmlUtil getInstance(Context context) {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CustomApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean read(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String read(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int read(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following read already sees the value.
     */
    public void write(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void write(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void write(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
