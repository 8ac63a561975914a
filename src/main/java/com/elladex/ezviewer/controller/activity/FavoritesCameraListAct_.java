/*
 * Binds the act_favorites_camera_list layout into FavoritesCameraListAct and moves several of its
 * methods onto other threads. initData runs on a background executor, while progress dialogs and
 * refreshAdapter are posted to the main looper, and onReFreshComplete is delayed by 3 seconds.
 * onCreate installs its own view notifier, registers a "repeat" broadcast receiver, and then sets
 * the layout. Setting the layout triggers onViewChanged, which finds the views, wires the buttons
 * and calls initView and then main. IntentBuilder_ starts the activity from a Context or from
 * either kind of fragment.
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
import android.widget.ListView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesCameraListAct_
        extends FavoritesCameraListAct
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast that matches intentFilter1_ to the inherited receivedHeartBeat.
     */
    private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FavoritesCameraListAct_.this.receivedHeartBeat(intent);
        }

    };
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread even when the caller
     * is the background task started by initData.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ and super.onCreate run, so the
        // listener registration in init_ goes to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the setContentView override below notifies this
        // activity, which starts the view binding.
        setContentView(R.layout.act_favorites_camera_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the "repeat" action is received; the receiver stays registered until onDestroy.
        intentFilter1_.addAction("repeat");
        registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after inflating, so views are bound again
        // whenever the content is replaced.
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

    public static FavoritesCameraListAct_.IntentBuilder_ intent(Context context) {
        return new FavoritesCameraListAct_.IntentBuilder_(context);
    }

    public static FavoritesCameraListAct_.IntentBuilder_ intent(Fragment fragment) {
        return new FavoritesCameraListAct_.IntentBuilder_(fragment);
    }

    public static FavoritesCameraListAct_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FavoritesCameraListAct_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first press of back is routed to onBackPressed by hand before
        // the default key handling.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Must be set before main runs, because setListener and refreshAdapter call methods on
        // elListView.
        elListView = ((PullToRefreshListView) hasViews.findViewById(R.id.afclCamearList));
        View view_afclAdd = hasViews.findViewById(R.id.afclAdd);
        if (view_afclAdd!= null) {
            view_afclAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FavoritesCameraListAct_.this.clickAdd();
                }

            });
        }
        View view_afclBack = hasViews.findViewById(R.id.afclBack);
        if (view_afclBack!= null) {
            view_afclBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FavoritesCameraListAct_.this.clickBack();
                }

            });
        }
        // initView runs before main, so the data load starts only once the views exist and are
        // wired.
        initView();
        main();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in init_, before the base class tears down.
        unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FavoritesCameraListAct_.super.showProgressDialog();
            }

        });
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FavoritesCameraListAct_.super.dismissProgressDialog();
            }

        });
    }

    @Override
    public void onReFreshComplete(final PullToRefreshBase<ListView> refreshView) {
        // The pull indicator stays for 3000 ms, then the reload and completion run on the main
        // thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FavoritesCameraListAct_.super.onReFreshComplete(refreshView);
            }

        } , 3000L);
    }

    @Override
    public void refreshAdapter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FavoritesCameraListAct_.super.refreshAdapter();
            }

        });
    }

    @Override
    public void initData() {
        // Runs the inherited initData off the UI thread; its showProgressDialog and refreshAdapter
        // calls come back through handler_. Anything thrown is passed to the default
        // uncaught-exception handler instead of being dropped inside the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FavoritesCameraListAct_.super.initData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds an intent that targets FavoritesCameraListAct_, remembering which fragment, if any,
     * it was created from.
     */
    public static class IntentBuilder_
            extends org.androidannotations.api.builder.ActivityIntentBuilder <FavoritesCameraListAct_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FavoritesCameraListAct_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FavoritesCameraListAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FavoritesCameraListAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, so the result returns to
            // the fragment that asked for it. Otherwise an Activity context starts for a result,
            // and any other context starts the activity with no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof android.app.Activity) ((android.app.Activity) context).startActivityForResult(intent, requestCode); else context.startActivity(intent);
                }
            }
        }

    }

}
