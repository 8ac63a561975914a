/*
 * Wraps MainAct with its lifecycle plumbing: creation registers three broadcast receivers, sets
 * the act_main layout and, through the view-changed notifier, binds views before calling initView
 * and then main. A group of MainAct methods are overridden so that callers return at once. Some of
 * them run the inherited body later on the main thread through handler_. Others run it on a
 * BackgroundExecutor thread, and a Throwable from that body goes to the default uncaught exception
 * handler. IntentBuilder_ builds the Intent that starts this class from a Context, a platform
 * Fragment or a support Fragment.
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
import android.widget.ImageView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.List;

public final class MainAct_ extends MainAct implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listener registered in init_; each setContentView overload calls notifyViewChanged
     * on it, which is what calls onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Shared by the heartbeat and login receivers, so after init_ both listen for the same single
     * "repeat" action.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Forwards every matching broadcast to receivedHeartBeat; registered in init_ and unregistered
     * in onDestroy, so it is live only for this activity's lifetime.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    }
    ;

    /**
     * Registered with the same filter as the heartbeat receiver, so one "repeat" broadcast calls
     * both receivedHeartBeat and receivedLoginBeat.
     */
    private final BroadcastReceiver receivedLoginBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedLoginBeat(intent);
        }

    }
    ;

    /**
     * Given only the connectivity-change action in init_, kept apart from intentFilter1_ so
     * network changes reach receivedConnectivity alone.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver receivedConnectivityReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedConnectivity(intent);
        }

    }
    ;

    /**
     * Bound to the main looper, so posted runnables always run on the UI thread, and always later
     * than the post, even when the caller is already on that thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public MainAct_() {
    }

    /**
     * Swaps in this activity's notifier so the listener registration in init_ lands on it, then
     * restores the previous one. init_ runs before super.onCreate so requestWindowFeature comes
     * before any content view, which Android requires. setContentView comes last and fires
     * onViewChanged, so initView and main run only after the base onCreate has finished.
     */
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_main);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The same feature is requested twice here, with the same result each time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Registration order here has to be matched by the unregister calls in onDestroy; a
        // receiver left registered when the activity is destroyed leaks it.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
        registerReceiver(receivedLoginBeatReceiver_, intentFilter1_);
        intentFilter2_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receivedConnectivityReceiver_, intentFilter2_);
    }

    /**
     * All three overloads notify after the layout is set, so replacing the content view later
     * binds the fields again and runs initView and main again.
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
     * Each factory returns a fresh builder; see IntentBuilder_ for how the launch target is
     * chosen.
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
     * Only below SDK 5 is the first, non-repeated back key press turned into onBackPressed. On
     * newer SDKs nothing extra happens here, and super.onKeyDown runs in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up three views by id with no null check, then calls initView before main, so main can
     * rely on the bound fields and on whatever initView set up.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mMain_title = hasViews.findViewById(R.id.main_title);
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mMainMenu = hasViews.findViewById(R.id.mainMenu);
        initView();
        main();
    }

    /**
     * Removes all three receivers registered in init_ before the base class tears down.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        unregisterReceiver(receivedLoginBeatReceiver_);
        unregisterReceiver(receivedConnectivityReceiver_);
        super.onDestroy();
    }

    /**
     * Posts the inherited call to the main thread and returns at once. The dialog therefore
     * appears only after the current main-thread work finishes, and not before this method
     * returns.
     */
    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainAct_.super.showProgressDialog();
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainAct_.super.dismissProgressDialog();
            }
        });
    }

    /**
     * Same main-thread posting as the other dialog wrappers; when it runs relative to an earlier
     * show call depends only on the order of the posts.
     */
    @Override
    public void dismissDefineProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainAct_.super.dismissDefineProgressDialog();
            }
        });
    }

    /**
     * The inherited body runs on the main thread no matter which thread calls this, and the caller
     * does not wait for it.
     */
    @Override
    public void loginCloudDevice() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainAct_.super.loginCloudDevice();
            }
        });
    }

    /**
     * The arguments are captured as final references. The list is the caller's own object, so
     * changes made to it before the runnable runs are what countNums sees.
     */
    @Override
    public void countNums(final ImageView ivcount, final List<EvenListBean> alarmMassages, final int unreadnum) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainAct_.super.countNums(ivcount, alarmMassages, unreadnum);
            }
        });
    }

    /**
     * Runs the inherited body on a BackgroundExecutor thread and returns at once. Any Throwable is
     * passed to the default uncaught exception handler and does not reach the caller.
     */
    @Override
    public void setUnReadDotState(final ImageView unReadDot) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.setUnReadDotState(unReadDot);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background execution like setUnReadDotState; the device list reference is captured as
     * passed, not copied.
     */
    @Override
    public void syncQRCode(final List<DeviceInfoBean> deviceList) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.syncQRCode(deviceList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The deletion runs off the caller's thread, so the caller cannot observe its completion or
     * failure from the return.
     */
    @Override
    public void deleteDevice(final ViewMessage message) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.deleteDevice(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs loginCloud on a background thread; failures go to the default uncaught exception
     * handler.
     */
    @Override
    public void loginCloud(final List<DeviceInfoBean> loginCloudEquipmentList) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.loginCloud(loginCloudEquipmentList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch; each call queues a separate task.
     */
    @Override
    public void checkAndReloginEquipment() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.checkAndReloginEquipment();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The url is captured as passed, including null, and used only when the background task runs.
     */
    @Override
    public void queryChannelVersion(final String url) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.queryChannelVersion(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void offlineDevice(final String deviceId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.offlineDevice(deviceId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Stopping happens asynchronously, so channels may still be playing when this returns.
     */
    @Override
    public void stopAllPlayingChannel() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.stopAllPlayingChannel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkLoginOutDemo() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.checkLoginOutDemo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background dispatch with the same exception routing as the other wrappers here.
     */
    @Override
    public void loginLocal() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.loginLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void queryUpdateServerURL(final String url) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.queryUpdateServerURL(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Queued to the BackgroundExecutor; the caller returns before any equipment is logged out.
     */
    @Override
    public void loginOutAllEquipment() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainAct_.super.loginOutAllEquipment();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch Intent for MainAct_. startForResult prefers the support fragment, then the
     * platform fragment, then an Activity context. A plain Context falls back to startActivity,
     * where requestCode is dropped and no result comes back.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder <IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainAct_.class);
        }

        /**
         * getActivity() is read once here as the builder's context, so the fragment must already
         * be attached when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    // Only an Activity can receive a result; for any other Context the Intent is
                    // started without one.
                    if (context instanceof android.app.Activity) ((android.app.Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            }
        }

    }

}
