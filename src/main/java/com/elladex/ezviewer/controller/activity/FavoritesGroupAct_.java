/*
 * Binds the act_favorites_group layout into FavoritesGroupAct. onViewChanged finds tvName, lv and
 * the four themed views, wires the edit and back buttons and both list item clicks, then calls
 * initView and main. onCreate installs its own view notifier while init_ registers a "repeat"
 * broadcast receiver, then sets the layout, which starts the binding. Progress dialog calls are
 * posted to the main looper. IntentBuilder_ starts the activity from a Context or from either kind
 * of fragment.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesGroupAct_
        extends FavoritesGroupAct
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
            FavoritesGroupAct_.this.receivedHeartBeat(intent);
        }

    };
    /**
     * Main-looper handler, so dialog calls posted here run on the UI thread whatever the calling
     * thread is.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current during init_ and super.onCreate, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout calls onViewChanged, so tvName and lv exist before main reads the
        // extras.
        setContentView(R.layout.act_favorites_group);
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
        // Each setContentView overload notifies after inflating, so the views are bound again when
        // the content changes.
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

    public static FavoritesGroupAct_.IntentBuilder_ intent(Context context) {
        return new FavoritesGroupAct_.IntentBuilder_(context);
    }

    public static FavoritesGroupAct_.IntentBuilder_ intent(Fragment fragment) {
        return new FavoritesGroupAct_.IntentBuilder_(fragment);
    }

    public static FavoritesGroupAct_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FavoritesGroupAct_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first back press is routed to onBackPressed by hand, then
        // passed to the default handling.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The title text comes from the afgShouCangJia id, while mAfgShouCangJia, which is themed,
        // comes from a different id, afShouCangJia.
        tvName = ((TextView) hasViews.findViewById(R.id.afgShouCangJia));
        lv = ((ListView) hasViews.findViewById(R.id.afgListView));
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mAfgBack = hasViews.findViewById(R.id.afgBack);
        // The view that is themed as the edit button (afgBtnEdit) is not the one that takes the
        // click (afgEdit).
        mAfgEdit = hasViews.findViewById(R.id.afgBtnEdit);
        mAfgShouCangJia = hasViews.findViewById(R.id.afShouCangJia);
        View view_afgEdit = hasViews.findViewById(R.id.afgEdit);
        if (view_afgEdit!= null) {
            view_afgEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FavoritesGroupAct_.this.clickEdit();
                }

            });
        }
        // The same back view is both themed in iniTheme and wired to close the screen.
        if (mAfgBack!= null) {
            mAfgBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FavoritesGroupAct_.this.clickBack();
                }

            });
        }
        if (lv!= null) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    FavoritesGroupAct_.this.afgListView(position);
                }

            });
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    FavoritesGroupAct_.this.longClickListView(position);
                    // Returning true consumes the long press, so the item tap handler does not
                    // also fire.
                    return true;
                }

            });
        }
        // initView runs before main, so the data load starts only after all views are bound and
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
                FavoritesGroupAct_.super.showProgressDialog();
            }

        });
    }

    @Override
    public void dismissProgressDialog() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FavoritesGroupAct_.super.dismissProgressDialog();
            }

        });
    }

    /**
     * Builds an intent that targets FavoritesGroupAct_, remembering which fragment, if any, it was
     * created from.
     */
    public static class IntentBuilder_
            extends org.androidannotations.api.builder.ActivityIntentBuilder <FavoritesGroupAct_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FavoritesGroupAct_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FavoritesGroupAct_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FavoritesGroupAct_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, so the result goes back to
            // the fragment. Otherwise an Activity context starts for a result, and any other
            // context starts the activity with no result.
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
