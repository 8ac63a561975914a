/*
 * Hosts CloudUpgradeDetailAct on act_cloud_upgrade_detail and moves its upgrade work off the UI
 * thread. Creation registers a "repeat" broadcast receiver and sets the layout, whose inflation
 * runs onViewChanged to bind the fields, wire the back and upgrade buttons, and then call initView
 * and main. upgrade is overridden to run the inherited upgrade on BackgroundExecutor. upgradeDone
 * is overridden to post the inherited version onto the main looper, so the blocking call and the
 * UI updates each stay on their own thread.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

public final class CloudUpgradeDetailAct_ extends CloudUpgradeDetailAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    }
    ;

    /**
     * Bound to the main looper, so work posted from the background task runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so that init_'s listener registration lands on this activity's notifier; it
        // is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, because requestWindowFeature must precede any content view.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and calls main; main's refreshUI needs the
        // text views to be bound already.
        setContentView(R.layout.act_cloud_upgrade_detail);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mTextView1 = hasViews.findViewById(R.id.textView1);
        mCudBack = hasViews.findViewById(R.id.cudBack);
        mCudUpgrade = hasViews.findViewById(R.id.cudUpgrade);
        tvName = ((TextView) hasViews.findViewById(R.id.cudName));
        tvCurrent = ((TextView) hasViews.findViewById(R.id.cudCurrent));
        tvLatest = ((TextView) hasViews.findViewById(R.id.cudLatest));
        tvState = ((TextView) hasViews.findViewById(R.id.cudState));
        if (mCudBack!= null) {
            mCudBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // Wired only if the layout has cudUpgrade.
        if (mCudUpgrade!= null) {
            mCudUpgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickUpgrade();
                }
            });
        }
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in init_.
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    @Override
    public void upgrade() {
        // Returns at once; the inherited upgrade runs as a BackgroundExecutor task while the
        // progress dialog stays up.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // This is the class's own upgrade, which calls upgradeDone; that call goes
                    // through the override below and so reaches the UI thread.
                    CloudUpgradeDetailAct_.super.upgrade();
                } catch (final Throwable e) {
                    // A throw in the background task is handed to the default uncaught handler
                    // instead of being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void upgradeDone(final int code) {
        // code is final so that the runnable can read it; dismissing the dialog and showing the
        // toasts then happen on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CloudUpgradeDetailAct_.super.upgradeDone(code);
            }
        });
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder <IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, CloudUpgradeDetailAct_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // An Activity context receives the result; any other context just starts the screen.
            if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
        }

    }

}
