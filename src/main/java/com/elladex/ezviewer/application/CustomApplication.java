/*
 * Sets up process-wide services at startup and exposes the running Application through a static
 * field. onCreate stores the instance first, then initialises the image loader and LocalDataModel.
 * The Volley queue is built only on the first getHttpQueue call.
 */
package com.elladex.ezviewer.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elladex.base.mvp.model.LocalDataModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the image loader, the local data and the HTTP queue.
 */
public class CustomApplication extends Application {

    /** The user allowed playing over mobile data for this run. */
    public static boolean isAskMobileTraffic;

    private static CustomApplication instance;

    public final Setting mCurrentSetting = new Setting();

    private RequestQueue mHttpQueue;

    public static class Setting {
        /** The app carries Chinese texts (values-zh). */
        public boolean isContainChinese = true;
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking at once share one queue. It dereferences instance,
     * so onCreate must already have run.
     */
    public static synchronized RequestQueue getHttpQueue() {
        if (instance.mHttpQueue == null) {
            instance.mHttpQueue = Volley.newRequestQueue(instance);
        }
        return instance.mHttpQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code that runs later in onCreate, such as SharedXmlUtil's
        // prefs, can find the application.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LocalDataModel.getInstance(this);
    }
}
