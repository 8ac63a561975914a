/*
 * Shows short, long, handler-posted or timed toasts, and does nothing when there is no context.
 */
package com.elladex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. A null context (a fragment no longer attached) shows nothing.
 */
public class ToastUtil {

    public static void shortShow(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shortShow(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void longShow(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    public static void longShow(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the toast from the handler's thread. */
    public static void longShow(final Context context, Handler handler, final int resId) {
        // The context and resId are captured now; the null check happens later, inside longShow,
        // on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                longShow(context, resId);
            }
        });
    }

    /** Shows the toast for about durationMs milliseconds. */
    public static void show(Context context, int resId, int durationMs) {
        if (context == null) {
            return;
        }
        // The toast is built as LENGTH_SHORT and cancelled after durationMs on the main looper.
        // durationMs can therefore only end it earlier than its own short length.
        final Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
