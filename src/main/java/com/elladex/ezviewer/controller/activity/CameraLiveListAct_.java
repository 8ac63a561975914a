/*
 * Extends CameraLiveListAct with AndroidAnnotations wiring and reroutes some of its methods onto
 * other threads. onCreate requests a window with no title, registers a receiver for the "repeat"
 * broadcast, then sets the layout. Setting the layout fires onViewChanged, which binds the views
 * and click handlers and then calls initView and main. initData runs on BackgroundExecutor, while
 * the progress-dialog and adapter-refresh calls are posted to the main looper. IntentBuilder_
 * builds the Intent that launches this class, optionally for a result.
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
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraLiveListAct_
    extends CameraLiveListAct
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each "repeat" broadcast to receivedHeartBeat.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    }
    ;
    /**
     * Bound to the main looper, so posted work runs on the UI thread even when it is posted from
     * the background thread that runs initData.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the duration of init_ and super.onCreate so that the
        // registration in init_ goes to this activity's notifier; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which leads to onViewChanged, then main,
        // then initData; this is why it comes after onCreate's setup.
        setContentView(R.layout.act_live_camera_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be requested before any setContentView call, which is why it happens in init_.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Registered at creation and unregistered in onDestroy before super.onDestroy.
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

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below SDK 5 the first back press calls onBackPressed directly; the key is then
                // passed on to the default handling in every case.
                if ((org.androidannotations.api.SdkVersionHelper.getSdkInt()< 5)&&(event.getRepeatCount() == 0)) {
                    this.onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listeners are attached only to views found in the layout; initView and main run last because
     * main sets the text of btnStart.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mText = ((TextView) hasViews.findViewById(R.id.cameratext));
        elListView = ((PullToRefreshListView) hasViews.findViewById(R.id.aclCamearList));
        btnStart = ((Button) hasViews.findViewById(R.id.aclStart));
        {
            View view = hasViews.findViewById(R.id.aclStart);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickStartLive();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.aelAdd);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickAdd(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.aclBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickBack();
                    }

                }
                );
            }
        }
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    /**
     * Posted so that calls from initData's background thread touch the dialog only on the UI
     * thread.
     */
    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CameraLiveListAct_.super.showProgressDialog();
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CameraLiveListAct_.super.dismissProgressDialog();
            }

        }
        );
    }

    /**
     * Delays the parent's completion by 3000 ms, so the pull spinner stays visible for at least 3
     * s before the reload is posted.
     */
    @Override
    public void onReFreshComplete(final PullToRefreshBase<ListView> refreshView) {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                CameraLiveListAct_.super.onReFreshComplete(refreshView);
            }

        }
        , 3000);
    }

    @Override
    public void refreshAdapterUI() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // initData calls this from the background thread; posting moves the adapter and
                // list updates onto the UI thread.
                CameraLiveListAct_.super.refreshAdapterUI();
            }

        }
        );
    }

    /**
     * Runs the parent's loading on a background task, and hands any Throwable to the default
     * uncaught-exception handler so failures are not silently lost.
     */
    @Override
    public void initData() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CameraLiveListAct_.super.initData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent for CameraLiveListAct_; startForResult prefers the support
     * fragment, then the framework fragment, then an Activity context, and a non-Activity context
     * falls back to a plain startActivity with no result.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CameraLiveListAct_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CameraLiveListAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CameraLiveListAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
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
