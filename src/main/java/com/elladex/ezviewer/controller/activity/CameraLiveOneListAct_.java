/*
 * Runs CameraLiveOneListAct on its layout. At creation it registers a receiver for the "repeat"
 * broadcast and sets the content view. Once the views exist, it binds the list and text fields,
 * wires the back button and only then calls initView and main. The receiver is registered in init_
 * and unregistered in onDestroy, so the two must stay paired. IntentBuilder_ builds the launch
 * intent from a context or a support fragment and starts it for a result where it can.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds CameraLiveOneListAct to act_camera_live_one_list and hooks the "repeat" broadcast.
 * Launch it through intent() or openAct.
 */
public final class CameraLiveOneListAct_ extends CameraLiveOneListAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Collects the listener registered in init_; each setContentView overload fires it, so
     * onViewChanged runs after the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards each "repeat" broadcast to the inherited receivedHeartBeat.
            CameraLiveOneListAct_.this.receivedHeartBeat(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that the registration in init_ lands on this
        // activity's own notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate and before any content view, because requestWindowFeature
        // must be called before content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, which binds the fields and calls main, so
        // nothing in main can run before this point.
        setContentView(R.layout.act_camera_live_one_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the framework does not dispatch onBackPressed, so a first,
        // non-repeated back press is routed to it here; on newer levels this branch is skipped.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        elListView = (PullToRefreshListView) hasViews.findViewById(R.id.acolList);
        mText = (TextView) hasViews.findViewById(R.id.acolText);
        // A layout without acolBack just leaves back unwired instead of failing.
        View view_acolBack = hasViews.findViewById(R.id.acolBack);
        if (view_acolBack != null) {
            view_acolBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // initView comes first, then main, which relies on elListView and mText already being
        // bound.
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init_.
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CameraLiveOneListAct_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CameraLiveOneListAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment launch goes through the fragment so that its onActivityResult gets the
            // result. A context that is not an Activity cannot receive results, so it just starts
            // the screen and the request code is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
