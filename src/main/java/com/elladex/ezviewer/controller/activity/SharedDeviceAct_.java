/*
 * Binds the share screen's views and wires its buttons to the base class's actions. onCreate runs
 * init_ with this activity's view notifier swapped in, then restores the previous notifier after
 * super.onCreate. init_ registers the views-changed listener, asks for no title bar and registers
 * a receiver for the "repeat" broadcast. Setting the layout through any of the three
 * setContentView forms notifies onViewChanged. onViewChanged looks up the views, attaches the back
 * and share click listeners, and runs initView and main. IntentBuilder_ builds the intent that
 * starts this class.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

public final class SharedDeviceAct_ extends SharedDeviceAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Forwards each "repeat" broadcast to receivedHeartBeat; it is unregistered in onDestroy.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    }
    ;

    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the no-title request and the listener registration
        // happen before any content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_shared_device);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    /**
     * Each content change rebinds the views, so onViewChanged, and main with it, runs again after
     * every setContentView form.
     */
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
        mSadBack = hasViews.findViewById(R.id.sadBack);
        tvDevice = ((TextView) hasViews.findViewById(R.id.sadDevice));
        etAccount = ((EditText) hasViews.findViewById(R.id.sadAccount));
        mSadShare = hasViews.findViewById(R.id.sadShare);
        // A layout without this view leaves the back action unwired instead of throwing.
        if (mSadBack!= null) {
            mSadBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // Same for the share button: without it, clickShare is never reached.
        if (mSadShare!= null) {
            mSadShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickShare();
                }
            });
        }
        initView();
        // main runs last, after every view field is set, because it writes into tvDevice.
        main();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in init_; both have to stay together.
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder <IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SharedDeviceAct_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // With no Activity context the screen is started plainly, and no result can come back.
            if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
        }

    }

}
