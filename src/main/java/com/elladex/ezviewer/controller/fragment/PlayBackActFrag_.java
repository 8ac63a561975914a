/*
 * Adds the view binding and threading that PlayBackActFrag asks for. onCreateView inflates
 * act_play_back unless the superclass already supplied a view. onViewCreated then fires
 * onViewChanged, which looks up every widget field, attaches one shared click listener and one
 * shared checked listener that route by view id, and finally calls initView and main. Each
 * overridden method wraps its superclass call in a Runnable: the view-updating ones post it to the
 * main looper, and the player ones queue it on BackgroundExecutor. Instances come from builder(),
 * whose build attaches arguments only when some were given.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.lanvitia.imos.widget.RulerView;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Binds PlayBackActFrag to act_play_back. The methods that hold the shared lock and call the
 * player (search, play, pause, resume, position, audio) run on BackgroundExecutor under the id
 * "playBack_task", which onDestroy cancels; one serial queue keeps them in call order. The view
 * methods they reach are posted to the main thread through handler_.
 */
public final class PlayBackActFrag_
    extends PlayBackActFrag
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Passed both as the task id and as the serial key, so every background task shares one queue
     * and one cancel target.
     */
    private static final String TASK_ID = "playBack_task";
    /**
     * Collects the listeners registered while onCreate runs, so that onViewChanged can be
     * delivered to this fragment once its view exists.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * The root view returned by onCreateView; null before then, which makes findViewById return
     * null.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so every runnable passed to ui() runs on the UI thread whichever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Registers this fragment with whichever notifier is current; onCreate swaps in
     * onViewChangedNotifier_ first, so the registration lands there.
     */
    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no view to search, so lookups return null instead
        // of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, and the previous one is
        // then put back. Registrations made in that span go to this fragment's own notifier, and
        // none leak into another's.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so the superclass has finished with the view before
        // onViewChanged binds the fields through this.findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins, and the layout is inflated only when it returns
        // null. The false for attachToRoot leaves adding the view to container to the fragment
        // manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.act_play_back, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each field is looked up by id. An id missing from the layout leaves its field null, and
        // a cast throws ClassCastException if a view of another type carries that id.
        linearLayout_menu2 = ((LinearLayout) hasViews.findViewById(R.id.apbMenu2));
        menu_title = ((RelativeLayout) hasViews.findViewById(R.id.apbTitle));
        menu_bottom = ((ViewGroup) hasViews.findViewById(R.id.apbMenuBottom));
        bottom_menu_left = ((LinearLayout) hasViews.findViewById(R.id.apbBottomMenuLeft));
        mBottom = hasViews.findViewById(R.id.apbBottom);
        mSwitchBtn = ((ImageView) hasViews.findViewById(R.id.apbSwitchBtn));
        mShuZi = ((ImageView) hasViews.findViewById(R.id.apbShuZi));
        ivTime = ((ImageView) hasViews.findViewById(R.id.apbTime));
        ivTime2 = ((ImageView) hasViews.findViewById(R.id.apbTime2));
        ivSearrch = ((ImageView) hasViews.findViewById(R.id.apbSearch));
        mspeed = ((TextView) hasViews.findViewById(R.id.apbSpeed));
        viewGroup = ((ViewGroup) hasViews.findViewById(R.id.apbVideoGroup));
        mCoverView = hasViews.findViewById(R.id.apbCoverView);
        mWindowsText = ((TextView) hasViews.findViewById(R.id.apbWindowsText));
        mPause = ((CheckBox) hasViews.findViewById(R.id.apbpPause));
        mSlow = ((ImageView) hasViews.findViewById(R.id.apbSlow));
        mFast = ((ImageView) hasViews.findViewById(R.id.apbFast));
        mPause2 = ((CheckBox) hasViews.findViewById(R.id.apbpPause2));
        mSlow2 = ((ImageView) hasViews.findViewById(R.id.apbSlow2));
        mFast2 = ((ImageView) hasViews.findViewById(R.id.apbFast2));
        apbVideoCheckBox = ((CheckBox) hasViews.findViewById(R.id.apbVideo));
        cbVolume = ((CheckBox) hasViews.findViewById(R.id.apbVolume));
        // Bound to the same apbSearch view as ivSearrch.
        searchBtn = hasViews.findViewById(R.id.apbSearch);
        mRulerView = ((RulerView) hasViews.findViewById(R.id.apbRuler));
        // One listener serves every click target and routes by view id. Time, Slow and Fast each
        // have a second id that shares the handler, and only clickTime is passed the clicked view
        // itself.
        View.OnClickListener clicks = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.apbMenu) {
                    PlayBackActFrag_.this.clickMenu();
                } else if (id == R.id.apbCameraList) {
                    PlayBackActFrag_.this.clickCameraList();
                } else if (id == R.id.apbTime || id == R.id.apbTime2) {
                    PlayBackActFrag_.this.clickTime(view);
                } else if (id == R.id.apbSlow || id == R.id.apbSlow2) {
                    PlayBackActFrag_.this.clickApbSlow();
                } else if (id == R.id.apbFast || id == R.id.apbFast2) {
                    PlayBackActFrag_.this.clickApbFast();
                } else if (id == R.id.apbPlay) {
                    PlayBackActFrag_.this.clickApbPlay();
                } else if (id == R.id.apbScreenShots) {
                    PlayBackActFrag_.this.clickApbScreenShots();
                } else if (id == R.id.apbSearch) {
                    PlayBackActFrag_.this.clickApbSearch();
                }
            }

        };
        // Ids missing from the layout are skipped, so a layout without some of these buttons still
        // binds the rest.
        for (int id : new int[] {R.id.apbMenu, R.id.apbCameraList, R.id.apbTime, R.id.apbTime2, R.id.apbSlow,
                R.id.apbSlow2, R.id.apbFast, R.id.apbFast2, R.id.apbPlay, R.id.apbScreenShots, R.id.apbSearch}) {
            View view = hasViews.findViewById(id);
            if (view != null) {
                view.setOnClickListener(clicks);
            }
        }
        CompoundButton.OnCheckedChangeListener checks = new CompoundButton.OnCheckedChangeListener() {

            // Also fires for setChecked() from code (setPauseChecked relies on that).
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Any id other than apbVideo and apbVolume falls to the else branch, which covers
                // both apbpPause and apbpPause2.
                int id = compoundButton.getId();
                if (id == R.id.apbVideo) {
                    PlayBackActFrag_.this.clickApbVideo(isChecked);
                } else if (id == R.id.apbVolume) {
                    PlayBackActFrag_.this.clickApbVolume(isChecked);
                } else {
                    PlayBackActFrag_.this.clickApbpPause(isChecked);
                }
            }

        };
        for (int id : new int[] {R.id.apbpPause, R.id.apbpPause2, R.id.apbVideo, R.id.apbVolume}) {
            View view = hasViews.findViewById(id);
            // The instanceof test also rejects null, so a missing id is skipped rather than
            // throwing.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setOnCheckedChangeListener(checks);
            }
        }
        // Runs last, after every field and listener is bound, so initView and main can use the
        // widgets.
        initView();
        main();
    }

    private void ui(Runnable runnable) {
        // Returns at once; the runnable runs on a later main-loop turn, after anything already
        // queued there.
        handler_.post(runnable);
    }

    /**
     * Runs the runnable on the BackgroundExecutor under TASK_ID. Any Throwable is handed to the
     * process's default uncaught-exception handler with the current thread, instead of being
     * swallowed inside the executor.
     */
    private void background(final Runnable runnable) {
        // A delay of 0 makes the task eligible at once. The third argument is the serial key, so
        // the task still waits for any earlier playBack_task to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(TASK_ID, 0, TASK_ID) {


            @Override
            public void execute() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Callable from the background tasks; the post means the call returns at once and the
     * superclass body runs later on the main thread.
     */
    @Override
    void showLoadingView() {
        ui(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.showLoadingView();
            }

        }
        );
    }

    /**
     * reSet is captured as final, so the posted runnable sees the value from the time of the call.
     */
    @Override
    void hideLoadingView(final boolean reSet) {
        ui(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.hideLoadingView(reSet);
            }

        }
        );
    }

    @Override
    void queryFailed() {
        ui(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.queryFailed();
            }

        }
        );
    }

    @Override
    void querySucceed() {
        ui(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.querySucceed();
            }

        }
        );
    }

    /**
     * time is captured as final, so each posted update carries its own value even when several are
     * posted in a row.
     */
    @Override
    void updateRuleView(final long time) {
        ui(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.updateRuleView(time);
            }

        }
        );
    }

    /**
     * Returns immediately and the search runs later on the background queue, so a caller cannot
     * read its results right after this call returns.
     */
    @Override
    protected void searchFiles(final long beginTime, final long endTime) {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.searchFiles(beginTime, endTime);
            }

        }
        );
    }

    /**
     * Queued behind any pending search, so a play requested right after searchFiles starts only
     * once the search task has finished.
     */
    @Override
    void playBack(final long nowdate) {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.playBack(nowdate);
            }

        }
        );
    }

    @Override
    void updateRulerViewBySDK() {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.updateRulerViewBySDK();
            }

        }
        );
    }

    /**
     * Each pause or resume queues its own task; rapid toggles are not merged, and each one reaches
     * the player in turn.
     */
    @Override
    void playControlPause() {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.playControlPause();
            }

        }
        );
    }

    @Override
    void playControlResume() {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.playControlResume();
            }

        }
        );
    }

    @Override
    void checkAudioBackgroud(final boolean checked) {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.checkAudioBackgroud(checked);
            }

        }
        );
    }

    @Override
    void pauseViewBackgroud() {
        background(new Runnable() {


            @Override
            public void run() {
                PlayBackActFrag_.super.pauseViewBackgroud();
            }

        }
        );
    }

    /**
     * Fluent fragment builder from AndroidAnnotations; args is the Bundle it accumulates from the
     * argument setters.
     */
    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, PlayBackActFrag>
    {


        @Override
        public PlayBackActFrag build() {
            PlayBackActFrag_ fragment_ = new PlayBackActFrag_();
            // Only a builder given an argument ("playLive") sets arguments: PlayBackActFrag.main
            // takes any arguments as an event to play, and without them restores the saved state.
            if (!args.isEmpty()) {
                fragment_.setArguments(args);
            }
            return fragment_;
        }

    }

}
