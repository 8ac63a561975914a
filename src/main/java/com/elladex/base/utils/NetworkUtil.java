/*
 * Answers whether a network is up and which kind it is. Both answers come from the
 * ConnectivityManager's active network, which is looked up again on every call, so each result
 * reflects the moment of asking.
 */
package com.elladex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
public class NetworkUtil {

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the active network, -1 for none. */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
