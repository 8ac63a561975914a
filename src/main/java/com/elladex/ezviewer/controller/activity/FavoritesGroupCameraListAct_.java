/*
 * Binds the act_favorites_camera_list layout to FavoritesGroupCameraListAct and moves its work
 * onto the right threads. onCreate registers this object with a private OnViewChangedNotifier, and
 * the setContentView that follows fires onViewChanged, which looks up the list and buttons, wires
 * clicks, then calls initView and main. initData is pushed to a background executor while dialog
 * and adapter calls are posted to the main looper, so the tree is rebuilt on the UI thread after
 * loading finishes off it. A "repeat" broadcast receiver is kept from init_ until onDestroy.
 */
package com.elladex.ezviewer.controller.activity;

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
import android.widget.ListView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesGroupCameraListAct_ extends FavoritesGroupCameraListAct
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FavoritesGroupCameraListAct_.this.receivedHeartBeat(intent);
        }

    };
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to replaceNotifier once super.onCreate returns.
        // Keep init_ and super.onCreate between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the old notifier is restored; the notify still reaches this
        // object because setContentView calls onViewChangedNotifier_ directly.
        setContentView(R.layout.act_favorites_camera_list);
    }

    /**
     * Runs while onViewChangedNotifier_ is current, so the registration attaches to it.
     * requestWindowFeature must precede any content view, which holds because setContentView comes
     * last in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        intentFilter1_.addAction("repeat");
        // Each "repeat" broadcast goes to receivedHeartBeat until onDestroy unregisters it.
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    /**
     * Super inflates first, then the notify lets onViewChanged find the new views.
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
     * Launching through these builders targets this subclass, so the view binding in onViewChanged
     * takes place.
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
        // Below API level 5 back is handled here as well; newer levels rely on super.onKeyDown.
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
        // The list is assigned unchecked, while a button missing from the layout simply gets no
        // listener.
        elListView = (PullToRefreshListView) hasViews.findViewById(R.id.afclCamearList);
        View view_afclAdd = hasViews.findViewById(R.id.afclAdd);
        if (view_afclAdd != null) {
            view_afclAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickAdd();
                }
            });
        }
        View view_afclBack = hasViews.findViewById(R.id.afclBack);
        if (view_afclBack != null) {
            view_afclBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // main runs last because setListener dereferences elListView, assigned above.
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    /**
     * Posted to the main looper so initData's background task can call these; they take effect in
     * post order.
     */
    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FavoritesGroupCameraListAct_.super.dismissProgressDialog();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FavoritesGroupCameraListAct_.super.showProgressDialog();
            }
        });
    }

    @Override
    public void onReFreshComplete(final PullToRefreshBase<ListView> refreshView) {
        // The base behavior waits 3000 ms: the refresh indicator stays for three seconds after a
        // pull before the reload is queued and the label updated.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                FavoritesGroupCameraListAct_.super.onReFreshComplete(refreshView);
            }
        }, 3000);
    }

    @Override
    public void refreshAdapter() {
        // Posted to the main looper because refreshUI reaches it from the background task; the
        // adapter uses mDeviceList as it is when the post runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FavoritesGroupCameraListAct_.super.refreshAdapter();
            }
        });
    }

    /**
     * Every call, including those from reloadRunnable, main and onRefresh, dispatches to this
     * override. A throwable goes to the default uncaught-exception handler instead of staying
     * inside the executor.
     */
    @Override
    public void initData() {
        // 在后台线程中执行
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FavoritesGroupCameraListAct_.super.initData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fragment constructors take the fragment's activity as context and keep the fragment so a
     * result returns to it.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FavoritesGroupCameraListAct_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FavoritesGroupCameraListAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FavoritesGroupCameraListAct_.class);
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
