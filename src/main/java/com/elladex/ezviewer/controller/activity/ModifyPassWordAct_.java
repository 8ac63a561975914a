/*
 * Wraps ModifyPassWordAct with its lifecycle plumbing. Creation registers the heartbeat receiver
 * and sets act_modify_password, which through the view-changed notifier binds the password fields
 * and buttons. It then attaches the confirm click, back click and checkbox listeners, and calls
 * initView and main in that order. showProgressDialog and dismissProgressDialog are deferred to
 * the main thread through handler_. IntentBuilder_ builds the launch Intent from a Context, a
 * platform Fragment or a support Fragment.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.TelViewCCTV.mobile.phone.R;

public final class ModifyPassWordAct_ extends ModifyPassWordAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives this activity's registration in init_; every setContentView overload calls
     * notifyViewChanged on it, which runs onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Holds only the "repeat" action, so this screen reacts just to that broadcast.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Forwards each "repeat" broadcast to receivedHeartBeat while the activity exists; it is
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    }
    ;

    /**
     * Tied to the main looper, so the dialog wrappers always run the inherited method on the UI
     * thread after the current message finishes.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ModifyPassWordAct_() {
    }

    /**
     * The notifier swap makes init_'s registration attach to this activity, and the previous
     * notifier is restored afterwards. The title feature is requested before super.onCreate and
     * before any content view. setContentView comes last, so view binding, initView and main
     * follow the base onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_modify_password);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Must stay paired with the unregister in onDestroy, or the activity leaks a live
        // receiver.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    /**
     * Each overload triggers binding again, so replacing the content view later reattaches the
     * listeners and reruns main.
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
     * Each call returns a new builder targeting ModifyPassWordAct_.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Only on SDK versions below 5 is a non-repeated back press forwarded to onBackPressed;
     * super.onKeyDown still runs afterwards either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds all fields used by clickDetermine, checkedPass, main and iniTheme. A listener is
     * attached only when its view exists in the layout. initView and main run last, so main's
     * setChecked call can already reach the checkbox listener.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mAmpBack = hasViews.findViewById(R.id.ampBack);
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mTextView1 = hasViews.findViewById(R.id.textView1);
        etOldPass = ((EditText) hasViews.findViewById(R.id.ampOldPass));
        etConfirmPass = ((EditText) hasViews.findViewById(R.id.ampConfirmPass));
        pwDisplaySwtich = ((CheckBox) hasViews.findViewById(R.id.pwDisplaySwitch));
        etNewPass = ((EditText) hasViews.findViewById(R.id.ampNewPass));
        mAmpDetermine = hasViews.findViewById(R.id.ampDetermine);
        // Without this view no confirm click ever reaches clickDetermine, and no password change
        // is ever sent.
        if (mAmpDetermine!= null) {
            mAmpDetermine.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickDetermine();
                }
            });
        }
        if (mAmpBack!= null) {
            mAmpBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // Attached before main runs, so the initial setChecked(true) in main goes through
        // checkedPass whenever it changes the box's state.
        if (pwDisplaySwtich!= null) {
            pwDisplaySwtich.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkedPass(compoundButton, isChecked);
                }
            });
        }
        initView();
        main();
    }

    /**
     * The single receiver is removed before the base class tears down.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    /**
     * Returns at once; the dialog is shown later on the main thread.
     */
    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModifyPassWordAct_.super.showProgressDialog();
            }
        });
    }

    /**
     * Also posted, so a dismiss posted after a show always runs after it on the main looper.
     */
    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModifyPassWordAct_.super.dismissProgressDialog();
            }
        });
    }

    /**
     * startForResult prefers the support fragment, then the platform fragment, then an Activity
     * context. A plain Context falls back to startActivity, which drops requestCode.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder <IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPassWordAct_.class);
        }

        /**
         * getActivity() is read once here, so the fragment must be attached when the builder is
         * created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ModifyPassWordAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ModifyPassWordAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    // Only an Activity can deliver a result; any other Context starts the screen
                    // without one.
                    if (context instanceof android.app.Activity) ((android.app.Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            }
        }

    }

}
