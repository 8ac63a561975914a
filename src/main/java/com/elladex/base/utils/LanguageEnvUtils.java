/*
 * Returns the language code of the locale in the context's current resource configuration, so the
 * answer follows configuration changes.
 */
package com.elladex.base.utils;

import android.content.Context;

/**
 * The language of the app's current configuration, e.g. "zh" or "en".
 */
public class LanguageEnvUtils {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
