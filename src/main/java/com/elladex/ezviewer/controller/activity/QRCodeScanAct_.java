/*
 * Wires QRCodeScanAct: onCreate hides the title bar, registers for "repeat" and, after the base
 * onCreate has run, sets act_qrcode_scan. Setting that layout fires onViewChanged, which binds
 * mTip and the back, camera and gallery buttons to clickBack, clickCamera and clickGallery, then
 * calls initView. onDestroy undoes the receiver registration.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of QRCodeScanAct that sets the scan layout, binds the tip and the buttons and registers
 * the "repeat" receiver.
 */
public final class QRCodeScanAct_ extends QRCodeScanAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering while this notifier is current lets the layout change reach onViewChanged;
        // the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // requestWindowFeature must precede any content view, so it comes before the base
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Registered for the activity's whole life; each "repeat" calls receivedHeartBeat.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_qrcode_scan);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this setContentView overload is overridden, so the layout must be set by resource
        // id for onViewChanged to run.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mTip = (TextView) hasViews.findViewById(R.id.qrTip);
        // The buttons are used without null checks, so the layout must contain qrBack, qrCamera
        // and qrGallery.
        hasViews.findViewById(R.id.qrBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                QRCodeScanAct_.this.clickBack();
            }
        });
        hasViews.findViewById(R.id.qrCamera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                QRCodeScanAct_.this.clickCamera();
            }
        });
        hasViews.findViewById(R.id.qrGallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                QRCodeScanAct_.this.clickGallery();
            }
        });
        // initView runs after the tip and all three listeners are in place.
        initView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and comes before the base teardown.
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QRCodeScanAct_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A non-Activity context cannot take a result, so the screen starts plainly and the
            // request code goes unused.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
