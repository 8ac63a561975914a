/*
 * Builds the add-device form in a fixed order. onCreate installs this class's notifier, init_
 * registers the activity with it and registers the "repeat" receiver, and the superclass onCreate
 * runs. Setting the layout then makes onViewChanged bind the form fields, attach the click and
 * checkbox handlers, and call initView and then main. After that, the superclass logic runs on two
 * threads: the progress dialog methods are posted to the main looper, and the device login,
 * logout, cloud, channel and save methods return at once while their bodies run as background
 * tasks. The heartbeat receiver stays registered from onCreate until onDestroy.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.ezviewer.view.EditTextWithDelete;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.List;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of AddDeviceAct that sets the add-device layout and binds its many fields and click
 * handlers. It also routes the device login, cloud, channel and save calls through BackgroundExecutor,
 * and the dialog calls through the main looper.
 */
public final class AddDeviceAct_ extends AddDeviceAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * init_ registers the activity with this notifier, and every setContentView overload fires it,
     * which is what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each "repeat" broadcast to the superclass receivedHeartBeat. Receivers registered
     * this way get onReceive on the main thread.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    };
    /**
     * Main-looper handler through which the dialog wrappers reach the UI thread. This matters
     * because the background device tasks may call them.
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
        // The layout is set last, after the superclass onCreate. The setContentView override then
        // binds every field and runs initView and main.
        setContentView(R.layout.act_add_device);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Has to come before setContentView. Moving the layout call ahead of init_ would make
        // requestWindowFeature fail.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Pairs with unregisterReceiver in onDestroy, so the receiver is live for the whole life
        // of the activity.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged only after the superclass has inflated the layout, so the lookups
        // there see the new views.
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
     * Builds an intent aimed at this subclass, so starting it runs the binding and threading
     * wrappers in this class.
     */
    public static AddDeviceAct_.IntentBuilder_ intent(Context context) {
        return new AddDeviceAct_.IntentBuilder_(context);
    }

    public static AddDeviceAct_.IntentBuilder_ intent(Fragment fragment) {
        return new AddDeviceAct_.IntentBuilder_(fragment);
    }

    public static AddDeviceAct_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AddDeviceAct_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 does a first, non-repeated back press call onBackPressed here. On
        // later levels this override just defers to super.onKeyDown.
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
        relVersion = (RelativeLayout) hasViews.findViewById(R.id.relVersion);
        cbPwSwitch = (CheckBox) hasViews.findViewById(R.id.pwSwitch);
        // Several fields are bound to ids that differ from their names, such as etPassWord to
        // aaePsaaName and relSave to aaeSave. When editing act_add_device, follow the id.
        etPassWord = (EditTextWithDelete) hasViews.findViewById(R.id.aaePsaaName);
        relSave = (LinearLayout) hasViews.findViewById(R.id.aaeSave);
        mRelative1 = hasViews.findViewById(R.id.relative1);
        etRegistrationCode = (EditText) hasViews.findViewById(R.id.aaeRegistrationCode);
        imageView_redDot = (ImageView) hasViews.findViewById(R.id.imageView_redDot);
        tvTitle = (TextView) hasViews.findViewById(R.id.aadTitle);
        rightarrow = (ImageView) hasViews.findViewById(R.id.rightArrow);
        serverAddress = (RelativeLayout) hasViews.findViewById(R.id.address);
        relSelectAddWay = (RelativeLayout) hasViews.findViewById(R.id.aaeSelectAddWay);
        tvaddWay = (TextView) hasViews.findViewById(R.id.aaeAddWay);
        relAddress = (RelativeLayout) hasViews.findViewById(R.id.relAddress);
        relRegistrationCode = (RelativeLayout) hasViews.findViewById(R.id.relRegistrationCode);
        relativeLayout_channels_version_info = (RelativeLayout) hasViews.findViewById(R.id.relativeLayout_channels_version_info);
        mAaeBack = hasViews.findViewById(R.id.aaeBack);
        tvRealLiveType = (TextView) hasViews.findViewById(R.id.aaeLiveType);
        relPassWord = (RelativeLayout) hasViews.findViewById(R.id.relPassWord);
        mAddaddress = (TextView) hasViews.findViewById(R.id.Addaddress);
        etUserName = (EditText) hasViews.findViewById(R.id.aaeUserName);
        relPalyBack = (RelativeLayout) hasViews.findViewById(R.id.aaePalyBack);
        // mAaeSave is not looked up again; it is set to the same object as relSave. Both fields
        // therefore hold the same view, or both are null.
        mAaeSave = relSave;
        etIpAddress = (EditText) hasViews.findViewById(R.id.etIpAddress);
        etName = (EditText) hasViews.findViewById(R.id.aaeName);
        etPort = (EditText) hasViews.findViewById(R.id.aaePort);
        etEZAddress = (EditText) hasViews.findViewById(R.id.aaeAddress);
        relIpAddress = (RelativeLayout) hasViews.findViewById(R.id.relIpAddress);
        mStartLive = (Button) hasViews.findViewById(R.id.aaeStartLive);
        relPort = (RelativeLayout) hasViews.findViewById(R.id.relPort);
        // Likewise mAaeStartLive is set to the mStartLive object, so the click listener attached
        // to mStartLive below also applies to it.
        mAaeStartLive = mStartLive;
        relLive = (RelativeLayout) hasViews.findViewById(R.id.aaeLive);
        relScanning = (RelativeLayout) hasViews.findViewById(R.id.aaeScanning);
        imageView_versionTypeArrow = (ImageView) hasViews.findViewById(R.id.imageView_versionTypeArrow);
        relUseraName = (RelativeLayout) hasViews.findViewById(R.id.relUseraName);
        tv_version = (TextView) hasViews.findViewById(R.id.tv_version);
        tvPlayBackType = (TextView) hasViews.findViewById(R.id.aaePlayBackType);
        addTypeArrow = (ImageView) hasViews.findViewById(R.id.addTypeArrow);
        // Every listener in this block is attached only if its view was found, so a layout missing
        // an id leaves that action silently unwired.
        if (mAaeBack != null) {
            mAaeBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickBack();
                }

            });
        }
        if (relScanning != null) {
            relScanning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickScanning();
                }

            });
        }
        if (relSelectAddWay!= null) {
            relSelectAddWay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickAddWay();
                }

            });
        }
        if (relVersion!= null) {
            relVersion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickRelVersion();
                }

            });
        }
        if (relPalyBack != null) {
            relPalyBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickPlayBackType();
                }

            });
        }
        if (relativeLayout_channels_version_info != null) {
            relativeLayout_channels_version_info.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickRelativeLayout_channels_version_info();
                }

            });
        }
        if (relLive != null) {
            relLive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickLiveType();
                }

            });
        }
        // Start-live clicks go to clickStartLive. Because mAaeStartLive is the same object, code
        // using either field reaches this listener.
        if (mStartLive != null) {
            mStartLive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickStartLive();
                }

            });
        }
        if (serverAddress != null) {
            serverAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickServerAddress();
                }

            });
        }
        // Save clicks go to clickSave through the aaeSave view, which is shared by relSave and
        // mAaeSave.
        if (relSave != null) {
            relSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddDeviceAct_.this.clickSave();
                }

            });
        }
        // Passes the new checked state to changeVisible; for example, ticking the box calls
        // changeVisible(true). The listener reacts only to changes made after it is attached.
        if (cbPwSwitch != null) {
            cbPwSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    AddDeviceAct_.this.changeVisible(isChecked);
                }

            });
        }
        // Runs after all fields and handlers are bound. Because onViewChanged runs on every
        // setContentView, another layout change would repeat initView and main.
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
        // Always posted, even from the UI thread, so the dialog closes on a later pass of the main
        // loop and not before this method returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AddDeviceAct_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        // Like dismissProgressDialog, this queues the show on the main looper. Background tasks
        // can call it without touching the view from their own thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                AddDeviceAct_.super.showProgressDialog();
            }
        });
    }

    @Override
    public void loginDevice(final List<DeviceInfoBean> devices) {
        // Returns immediately, and the superclass login runs on a BackgroundExecutor thread. The
        // devices list is captured by reference, not copied, so changes the caller makes to it
        // afterwards can be seen by the task.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from the superclass login is passed to the default uncaught
                // exception handler with the current thread, instead of escaping execute().
                try {
                    AddDeviceAct_.super.loginDevice(devices);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void addChannelToRealPlayChannel(final List<ChannelInfoBean> channels) {
        // Same pattern for channels: the call returns before the superclass body runs, and any
        // Throwable goes to the default uncaught exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AddDeviceAct_.super.addChannelToRealPlayChannel(channels);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loginCloud(final DeviceInfoBean device) {
        // Cloud login also runs off the UI thread. Any result has to reach the screen through the
        // posted wrappers.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AddDeviceAct_.super.loginCloud(device);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveDeviceToDB(final DeviceInfoBean device) {
        // The database save runs in the background, so the device may not yet be stored when this
        // method returns.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AddDeviceAct_.super.saveDeviceToDB(device);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void logoutSingleDevice(final DeviceInfoBean device) {
        // Nothing in these wrappers makes one task wait for another. Any order between login, save
        // and logout has to come from the superclass calls themselves.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AddDeviceAct_.super.logoutSingleDevice(device);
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
            super(context, AddDeviceAct_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the context from the fragment's activity and keeps the fragment, so a result
            // from startForResult is delivered to it.
            super(fragment.getActivity(), AddDeviceAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddDeviceAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, then framework fragment, then the
            // context. If the context is not an Activity, startActivity is used and requestCode is
            // ignored.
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
