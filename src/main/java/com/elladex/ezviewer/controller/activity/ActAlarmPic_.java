/*
 * Sets up the alarm picture screen on top of ActAlarmPic by running that class's setup in a fixed
 * order. onCreate installs this class's view notifier, and init_ registers the activity with it
 * and registers a receiver for "repeat" broadcasts. The superclass onCreate then runs, and setting
 * the layout fires onViewChanged, which looks up the views, attaches the back, export and share
 * clicks, and calls initView and then main. Progress dialog and toast requests are posted to the
 * main looper, while the picture export runs on BackgroundExecutor. The receiver stays registered
 * until onDestroy.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.ezviewer.view.PicViewPage;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActAlarmPic_ extends ActAlarmPic implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Owned by this activity. init_ registers the activity with it, and each setContentView
     * overload fires it, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Hands each broadcast that matches intentFilter1_ to the superclass receivedHeartBeat. It is
     * registered in init_ and unregistered in onDestroy.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    };
    /**
     * Bound to the main looper, so the posted dialog and toast calls run on the UI thread
     * whichever thread asks for them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to OnViewChangedNotifier.replaceNotifier once
        // super.onCreate returns, so the swap covers only init_ and the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the setContentView override below. So the view
        // fields are bound, and initView and main run, as the last step of onCreate.
        setContentView(R.layout.act_alarm_picture);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // requestWindowFeature has to be called before any setContentView. That is why init_ runs
        // before the layout is set at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Pairs with the unregisterReceiver in onDestroy. Dropping either side leaves the receiver
        // registration unbalanced for this activity.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so the findViewById lookups in onViewChanged
        // can find the new views.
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

    /**
     * The builder's intent targets this subclass, not ActAlarmPic, so the setup in this class runs
     * when the screen is started.
     */
    public static ActAlarmPic_.IntentBuilder_ intent(Context context) {
        return new ActAlarmPic_.IntentBuilder_(context);
    }

    public static ActAlarmPic_.IntentBuilder_ intent(Fragment fragment) {
        return new ActAlarmPic_.IntentBuilder_(fragment);
    }

    public static ActAlarmPic_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActAlarmPic_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is turned into onBackPressed here only on SDK levels below 5. For example,
        // a first press (repeat count 0) on level 4 calls onBackPressed, while auto-repeats from a
        // held key do not. In every case the event still goes on to super.onKeyDown.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each cast assumes the id in act_alarm_picture is of that view type; a mismatch throws
        // ClassCastException while the layout is being set.
        alarmPicVP = (PicViewPage) hasViews.findViewById(R.id.alarmPicVP);
        include_title_bar = hasViews.findViewById(R.id.include_title_bar);
        apPictureDate = (TextView) hasViews.findViewById(R.id.apPictureDate);
        llBottomBar = hasViews.findViewById(R.id.llBottomBar);
        tv_title = (TextView) hasViews.findViewById(R.id.tv_title);
        {
            // A listener is attached only when the view exists, so a layout without this id leaves
            // the back action unbound instead of failing.
            View view = hasViews.findViewById(R.id.ll_title_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActAlarmPic_.this.back();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.apPictureOut);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActAlarmPic_.this.export();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.apPictureShare);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActAlarmPic_.this.share();
                    }

                });
            }
        }
        // initView and main run only after every field and listener above has been set. Because
        // this method runs on each setContentView call, a second layout change would run them
        // again.
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    @Override
    public void dismissProgressDialog() {
        // Posting defers the dialog change to a later pass of the main loop, even when it is
        // called from the UI thread. A show followed by a dismiss therefore runs in the order the
        // calls were posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ActAlarmPic_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ActAlarmPic_.super.showProgressDialog();
            }
        });
    }

    @Override
    public void toast(final int messageResId) {
        // messageResId is final so the posted Runnable can capture it.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ActAlarmPic_.super.toast(messageResId);
            }
        });
    }

    @Override
    public void exportPicOnBackground() {
        // Returns at once while the superclass export runs on a background thread. Any UI work it
        // triggers should go through the posted dialog and toast wrappers above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from the superclass export goes to the default uncaught exception
                // handler with the current thread, rather than propagating out of execute().
                try {
                    ActAlarmPic_.super.exportPicOnBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActAlarmPic_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment, so
            // startForResult can deliver the result to that fragment.
            super(fragment.getActivity(), ActAlarmPic_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActAlarmPic_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The starter is chosen in this order: support fragment, then framework fragment, then
            // the context. A context that is not an Activity gets a plain startActivity, and the
            // request code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof android.app.Activity) ((android.app.Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
                }
            }
        }
    }

}
