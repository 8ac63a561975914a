/*
 * Binds the act_feeback layout to Feedback. onCreate registers this object with its own notifier,
 * so setContentView triggers onViewChanged, which binds the count label and text box, attaches the
 * back and submit clicks and a text watcher, then runs initView and main. Dialog calls are moved
 * to the main looper, and a "repeat" broadcast receiver is kept from init_ to onDestroy.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Feedback_ extends Feedback implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Feedback_.this.receivedHeartBeat(intent);
        }

    };
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate so that the registration in init_
        // targets onViewChangedNotifier_; the previous notifier is put back afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_feeback);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must precede any content view, which here is only set at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Each "repeat" broadcast goes to receivedHeartBeat until onDestroy unregisters it.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    /**
     * Super inflates first; the notify then lets onViewChanged find the new views.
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

    /**
     * Builders that launch this subclass, which is where the views get bound.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 back is handled here as well; newer levels rely on super.onKeyDown
        // alone.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Both fields are assigned before main runs below, since main dereferences them.
        mAffTextCount = (TextView) hasViews.findViewById(R.id.afTextcount);
        mAffddBack = (EditText) hasViews.findViewById(R.id.affeeback);
        View view_afBtnBack = hasViews.findViewById(R.id.afBtnBack);
        if (view_afBtnBack != null) {
            view_afBtnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBtnBack();
                }
            });
        }
        View view_affsubmit = hasViews.findViewById(R.id.affsubmit);
        if (view_affsubmit != null) {
            view_affsubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickSubmit();
                }
            });
        }
        // The same view as mAffddBack, looked up again as a TextView for the watcher.
        // onTextChanged fires on every edit, including the clear in clickSubmit, so the count
        // label follows the field.
        TextView view_affeeback = (TextView) hasViews.findViewById(R.id.affeeback);
        if (view_affeeback != null) {
            view_affeeback.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
                    clickAffeeback();
                }

                @Override
                public void afterTextChanged(android.text.Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
                }

            });
        }
        // initView and then main run last, after every field and listener is in place.
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    /**
     * Posted to the main looper so callers on any thread can use them; they take effect in post
     * order.
     */
    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                Feedback_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                Feedback_.super.showProgressDialog();
            }
        });
    }

    /**
     * Fragment constructors use the fragment's activity as context and keep the fragment so a
     * result goes back to it.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Feedback_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), Feedback_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Feedback_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tried in order: support fragment, framework fragment, then an Activity context; a
            // context that is not an Activity gets startActivity, so the request code is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof android.app.Activity) ((android.app.Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
            }
        }

    }

}
