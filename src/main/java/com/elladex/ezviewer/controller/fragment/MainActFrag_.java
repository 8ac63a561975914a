/*
 * Binds the act_live layout's views into fields inherited from MainActFrag, wires click and
 * checked-change listeners to superclass handlers, and defers many superclass methods to another
 * thread or a later main-loop turn. View binding follows the fragment lifecycle in a fixed order.
 * onCreate makes the private notifier current so that init_ registers this fragment on it.
 * onCreateView keeps the root view in contentView_. onViewCreated then fires the notifier, so
 * onViewChanged looks views up through findViewById, which searches only contentView_.
 * FragmentBuilder_ creates instances with an arguments bundle already attached.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.viewpager.FlowIndicator;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PlayContainView;

import java.util.ArrayList;
import java.util.List;

/**
 * This subclass of MainActFrag binds views and listeners from its layout. It also reroutes some
 * superclass methods. The UI methods are posted to the main thread through handler_. The playback
 * and stream methods are passed to org.androidannotations.api.BackgroundExecutor.execute. The caller never runs the superclass body
 * directly, so that work happens after the call returns.
 */
public final class MainActFrag_
    extends MainActFrag
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * A notifier owned by each instance. onCreate makes it current so that init_ registers this
     * fragment on it, and onViewCreated fires it once the root view exists.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Holds the root view returned by onCreateView. It stays null before that call, and while it
     * is null every findViewById lookup below returns null.
     */
    private View contentView_;
    /**
     * Bound to the main looper when the fragment object is constructed, so posts made from any
     * thread run on the UI thread. A post is queued even when the caller is already on the main
     * thread, so the posted body never runs inside the caller.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void init_(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds this fragment to whichever notifier is current at
        // that moment. That is onViewChangedNotifier_ only because onCreate installs it just
        // before calling init_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each call returns a new builder. Arguments set on it are attached to the fragment only when
     * build runs.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Resolves ids only inside this fragment's own root view, never the activity's. Before
     * onCreateView has stored a view, or if it produced none, every lookup returns null.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is held and passed back to org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier after super.onCreate.
        // init_ and super.onCreate run between these two calls, so the order of these four lines
        // should stay as it is.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, so the superclass sees the view before any field here is
        // bound. notifyViewChanged then calls back into onViewChanged(this), whose lookups go
        // through findViewById above and therefore through contentView_.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. R.layout.act_live is inflated only when it
        // returns null. attachToRoot is false because the fragment framework adds the returned
        // view to container itself, and passing container still lets the root's layout params be
        // resolved.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_live, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        videoLaggyHintRl = hasViews.findViewById(R.id.videoLaggyHintRl);
        mCoverView = hasViews.findViewById(R.id.coverView);
        cbMaLiu = ((CheckBox) hasViews.findViewById(R.id.act_maliu));
        mMainMenu = hasViews.findViewById(R.id.mainMenu);
        chk_Record = ((CheckBox) hasViews.findViewById(R.id.al_Record));
        mFlowIndicator = ((FlowIndicator) hasViews.findViewById(R.id.al_FlowIndicator));
        videoLaggyDelete = hasViews.findViewById(R.id.videoLaggyDelete);
        mMainCamera = hasViews.findViewById(R.id.mainCamera);
        mPageview = ((DragDropPageView) hasViews.findViewById(R.id.pageview));
        mRelative1 = hasViews.findViewById(R.id.relative1);
        mCoverMenu2 = hasViews.findViewById(R.id.coverMenu2);
        mBottom = hasViews.findViewById(R.id.LinearLayout1);
        btSwitch = hasViews.findViewById(R.id.btSwitch);
        mPageviewContanner = hasViews.findViewById(R.id.main_content);
        videoLaggyHint = ((TextView) hasViews.findViewById(R.id.videoLaggyHint));
        // chk_Stream gets no lookup of its own. It is the same CheckBox object as cbMaLiu
        // (R.id.act_maliu), so changing either name changes one widget, and checked changes on it
        // reach clickMaliuExchange below.
        chk_Stream = cbMaLiu;
        HorizontalScrollView = ((ViewGroup) hasViews.findViewById(R.id.HorizontalScrollView1));
        chk_PlayAudio = ((CheckBox) hasViews.findViewById(R.id.act_PlayAudio));
        mViewGroup = ((ViewGroup) hasViews.findViewById(R.id.linearLayout1));
        mPtzMenu = ((ViewGroup) hasViews.findViewById(R.id.flyt_menu));
        _YunTaiCheckBox = ((CheckBox) hasViews.findViewById(R.id.act_yuntai));
        mMainTitle = ((TextView) hasViews.findViewById(R.id.main_title));
        {
            // Each listener block looks its id up again instead of reusing a bound field. If the
            // view is missing, that action is simply left unwired and no error is raised.
            View view = hasViews.findViewById(R.id.mainMenu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // MainActFrag_.this is needed here because a plain this inside the
                        // anonymous class would refer to the listener, not the fragment.
                        MainActFrag_.this.ClickMainMenu();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.act_sreccsshots);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActFrag_.this.clickCropScreenBtn();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mainCamera);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActFrag_.this.clickDevices();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.videoLaggyDelete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActFrag_.this.deleteLaggyHint();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.act_alarmout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActFrag_.this.clickAlarmOut();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btSwitch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainActFrag_.this.clickSwitch();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.act_yuntai);
            if (view!= null) {
                // A checked-change listener is attached only when the view really is a CheckBox.
                // Any other type is skipped quietly here, although the cast on the field
                // assignment for the same id would already have thrown.
                if (view instanceof CheckBox) {
                    ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                        // This also fires for setChecked() calls from code, not only for user
                        // taps. isChecked is the new checked state.
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            MainActFrag_.this.clickCloudControl(isChecked);
                        }

                    }
                    );
                }
            }
        }
        {
            View view = hasViews.findViewById(R.id.act_PlayAudio);
            if (view!= null) {
                if (view instanceof CheckBox) {
                    ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            MainActFrag_.this.checkPlayAudioBtn(isChecked);
                        }

                    }
                    );
                }
            }
        }
        {
            View view = hasViews.findViewById(R.id.act_maliu);
            if (view!= null) {
                if (view instanceof CheckBox) {
                    ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            MainActFrag_.this.clickMaliuExchange(isChecked);
                        }

                    }
                    );
                }
            }
        }
        {
            View view = hasViews.findViewById(R.id.al_Record);
            if (view!= null) {
                if (view instanceof CheckBox) {
                    ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            MainActFrag_.this.checkRecord(isChecked);
                        }

                    }
                    );
                }
            }
        }
        // initView and init run last, once each time the notifier fires, after every field and
        // listener is in place. They run on whatever thread delivered onViewCreated.
        initView();
        init();
    }

    @Override
    public void refreshCustomlv() {
        // The superclass refresh is queued and this call returns at once. Its effect appears on a
        // later main-loop turn, even when the caller is on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.refreshCustomlv();
            }

        }
        );
    }

    @Override
    public void hideLoadingView(final PlayContainView pView) {
        // The superclass hide runs about 300 ms after the call. For example, if hideLoadingView
        // and then showLoadingView are called together at time 0, the show is queued with no delay
        // and runs first, and the hide lands around 300 ms, leaving the loading view hidden.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.hideLoadingView(pView);
            }

        }
        , 300);
    }

    @Override
    public void replayViews() {
        // Queued like refreshCustomlv. Posts with the same delay run in the order they were made,
        // so several of these undelayed calls keep their call order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.replayViews();
            }

        }
        );
    }

    @Override
    public void indexPlayViewFocus(final boolean flag) {
        // flag is final so the runnable can capture it. The superclass receives the value as it
        // was at call time, not at run time.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.indexPlayViewFocus(flag);
            }

        }
        );
    }

    @Override
    public void refresh() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.refresh();
            }

        }
        );
    }

    @Override
    public void initScreenMode(final int mode) {
        // mode is passed through unchanged on the next main-loop turn. Two quick calls, for
        // example with 1 and then 4, run in that order, so 4 is the mode left applied.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.initScreenMode(mode);
            }

        }
        );
    }

    @Override
    public void initMaliuValue(final int maliu) {
        // maliu is captured at call time and applied later on the main thread, in call order with
        // the other undelayed posts.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.initMaliuValue(maliu);
            }

        }
        );
    }

    @Override
    public void setLoadingText(final View view, final String errorText) {
        // Delayed by about 100 ms. A setVisibility or showLoadingView call made at the same
        // moment, which posts with no delay, therefore runs before this text is set.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.setLoadingText(view, errorText);
            }

        }
        , 100);
    }

    @Override
    public void onSetStreamCfgFinish(final int errorcode) {
        // errorcode is forwarded unchanged. The superclass handler sees it only after the current
        // main-loop message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.onSetStreamCfgFinish(errorcode);
            }

        }
        );
    }

    @Override
    public void setVisibility(final View view, final int visibility) {
        // This is the superclass's two-argument method, not View.setVisibility. The view and
        // visibility value are captured and applied on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.setVisibility(view, visibility);
            }

        }
        );
    }

    @Override
    public void showLoadingView(final PlayContainView pView) {
        // Unlike hideLoadingView, this has no delay, so it takes effect on the next main-loop
        // turn.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.showLoadingView(pView);
            }

        }
        );
    }

    @Override
    public void onCompleteQuery() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MainActFrag_.super.onCompleteQuery();
            }

        }
        );
    }

    @Override
    public void realPlayStop(final PlayView pView) {
        // The stop runs on a BackgroundExecutor thread, and this method returns before it
        // finishes. Nothing here waits for it or orders it against other tasks, such as a
        // realPlayStart issued right after.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable from the superclass body is handed to the default uncaught
                // exception handler along with the worker thread, so it is not swallowed inside
                // the executor. The task then ends.
                try {
                    MainActFrag_.super.realPlayStop(pView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void resumePlayViews() {
        // Resumes the play views off the main thread, and the caller continues at once without
        // waiting.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.resumePlayViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopPlayViews() {
        // Stops the play views on a worker thread. The superclass body runs after this call
        // returns.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.stopPlayViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getStreamCfg(final int indexOfViewType, final int viewType, final ArrayList<CustomStreamBean> videoCustomData, final VideoStreamBean videoSource) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.getStreamCfg(indexOfViewType, viewType, videoCustomData, videoSource);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void stopPlayViewsEx(final List<Integer> selectedIndexList) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.stopPlayViewsEx(selectedIndexList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void startPausePlayViewsExceptCurrentPage() {
        // This is the only call in this class that passes 50 rather than 0 as the second argument
        // (the delay) of BackgroundExecutor.Task.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 50, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.startPausePlayViewsExceptCurrentPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getStreamCap(final int indexOfViewType, final int viewType) {
        // The two indices are passed through unchanged to the superclass query, which runs on a
        // worker thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.getStreamCap(indexOfViewType, viewType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void realPlayStart(final PlayView pView) {
        // Start is asynchronous like realPlayStop, so the PlayView may still be idle when this
        // call returns.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.realPlayStart(pView);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveRealWhenAppKilled() {
        // Returns before anything is saved. Code that expects the state to be stored as soon as
        // this call returns would be reading it too early.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.saveRealWhenAppKilled();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void startPlay(final List<ChannelInfoBean> mChnList, final boolean isWifiNet) {
        // mChnList is captured by reference and isWifiNet by value at call time. Both are read
        // later by the superclass on a worker thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.startPlay(mChnList, isWifiNet);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setStreamCfgOnBack() {
        // The superclass body runs on a worker thread after this call returns.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.setStreamCfgOnBack();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setRealPlayStream(final PlayView pView, final int streamType) {
        // pView and streamType are captured at call time and passed unchanged to the superclass on
        // a worker thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActFrag_.super.setRealPlayStream(pView, streamType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, MainActFrag>
    {


        @Override
        public MainActFrag build() {
            // The new instance gets the builder's args bundle through setArguments before it is
            // returned. This happens before any caller can add it to a FragmentManager, which
            // matters because Android rejects setArguments once the fragment's state is saved.
            MainActFrag_ fragment_ = new MainActFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
