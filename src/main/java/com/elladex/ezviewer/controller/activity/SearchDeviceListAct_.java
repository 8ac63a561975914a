/*
 * Binds the search screen's views and runs the device search off the main thread. onCreate swaps
 * in this class's view notifier around super.onCreate and registers a receiver for the "repeat"
 * broadcast. It then sets the layout, which fires onViewChanged; that finds the list, the empty
 * text and the back and search-again buttons, then calls initView and main, so the first search
 * starts as soon as the layout is set. search runs the inherited search on a background executor,
 * and showDevices posts the inherited display step to the main looper, so the list and adapter are
 * only touched on the UI thread.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.List;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SearchDeviceListAct that sets the search layout, binds the list and the buttons,
 * registers the "repeat" receiver, runs the search in the background and shows its result on the
 * main thread.
 */
public final class SearchDeviceListAct_ extends SearchDeviceListAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Collects the views-changed listeners registered while onCreate runs, and notifies them
     * whenever setContentView is called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every "repeat" broadcast to receivedHeartBeat; registered in onCreate and
     * unregistered in onDestroy, and the two must stay paired because unregistering a receiver
     * that was never registered throws.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }
    };
    /**
     * Bound to the main looper so showDevices can bring results from the background search back to
     * the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be restored after super.onCreate; listeners
        // registered in between go to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The no-title feature has to be requested before any content is set, which is why this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and starts the first
        // search.
        setContentView(R.layout.act_search_device);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mListView = (ListView) hasViews.findViewById(R.id.searchList);
        mEmptyText = (TextView) hasViews.findViewById(R.id.searchEmpty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes found directly, because the rows were built in the
                // same order.
                SearchDeviceListAct_.this.pickDevice(position);
            }
        });
        hasViews.findViewById(R.id.searchBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SearchDeviceListAct_.this.clickBack();
            }
        });
        hasViews.findViewById(R.id.searchAgain).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Calls the overriding search, so a repeated search also runs in the background.
                SearchDeviceListAct_.this.search();
            }
        });
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    @Override
    public void search() {
        // The inherited search waits for the LAN search to finish, so it is moved off the main
        // thread; its call to showDevices reaches the override below.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchDeviceListAct_.super.search();
                } catch (Throwable e) {
                    // Any failure goes to the default uncaught exception handler instead of
                    // disappearing on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void showDevices(final List<DeviceInfoBean> devices) {
        // The list from the background search is shown on the main thread, where views may be
        // changed.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SearchDeviceListAct_.super.showDevices(devices);
            }
        });
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SearchDeviceListAct_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // With no Activity context there is nothing to return a result to, so the screen is
            // started plainly; getCallingActivity then stays null, and a pick opens the add
            // screen.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
