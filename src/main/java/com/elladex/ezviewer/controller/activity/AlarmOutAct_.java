/*
 * Shows the alarm output list screen on top of AlarmOutAct. onCreate installs this class's
 * notifier, init_ registers the activity with it and registers the "repeat" heartbeat receiver,
 * and setting the layout fires onViewChanged. That binds the expandable list and title, wires the
 * menu view to clickBack, and calls initView and then main. Progress dialog calls are posted to
 * the main looper, and the receiver stays registered until onDestroy.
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmOutAct_ extends AlarmOutAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Fired by each setContentView overload; init_ registers this activity with it, which is what
     * makes onViewChanged run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast with action "repeat" to the superclass receivedHeartBeat.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    };
    /**
     * Main-looper handler used to post the progress dialog calls onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to replaceNotifier once super.onCreate returns, so
        // the swap covers only init_ and the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting act_alarm_out triggers the view binding, initView and main as the final step of
        // onCreate.
        setContentView(R.layout.act_alarm_out);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // requestWindowFeature must be called before setContentView, so init_ runs before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Pairs with unregisterReceiver in onDestroy; the receiver is active from here on.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged find the views of the new
        // layout.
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

    public static AlarmOutAct_.IntentBuilder_ intent(Context context) {
        return new AlarmOutAct_.IntentBuilder_(context);
    }

    public static AlarmOutAct_.IntentBuilder_ intent(Fragment fragment) {
        return new AlarmOutAct_.IntentBuilder_(fragment);
    }

    public static AlarmOutAct_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AlarmOutAct_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 does a first back press (repeat count 0) call onBackPressed
        // directly. The event is passed to super.onKeyDown in every case.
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
        // The casts assume expand_list is an ExpandableListView and textView_title is a TextView;
        // otherwise a ClassCastException is thrown during layout.
        mListView = (ExpandableListView) hasViews.findViewById(R.id.expand_list);
        textView_title = (TextView) hasViews.findViewById(R.id.textView_title);
        {
            View view = hasViews.findViewById(R.id.aapMenu);
            // The aapMenu view is wired to clickBack only when the layout contains it; otherwise
            // no listener is set.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AlarmOutAct_.this.clickBack();
                    }

                });
            }
        }
        // Called only once the fields and listener are bound, and again on any later
        // setContentView.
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
        // Posting defers the dismiss to the main loop, so callers on other threads do not touch
        // the dialog themselves.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AlarmOutAct_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AlarmOutAct_.super.showProgressDialog();
            }
        });
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmOutAct_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmOutAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AlarmOutAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Start order: support fragment, then framework fragment, then the context. A context
            // that is not an Activity gets startActivity, and requestCode is lost.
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
