/*
 * Plays recorded video for one camera channel: it finds the record segments in a time range, opens
 * a stream at a chosen time, and keeps a time ruler in step with it. Requests come from fragment
 * arguments (an alarm event), from VIEW_MESSAGE_PALYBACK_TIMES, from ruler drags and from the date
 * picker. Each one sets a range and a position, then safeSearchFiles runs searchFiles after a 500
 * ms debounce, and a non-empty result posts VIEW_PLAYBACK_BY_TIME, whose handler calls
 * safePlayBack and then playBack. The open stream handle is stored on the static mPlaybackchannel,
 * where -1 means no stream, and most player controls check it before acting. The range, position,
 * channel, player view and pending request are static, and the record list and times are saved to
 * PlayBackManager on pause, so a rebuilt fragment can resume; a Handler tick moves the ruler by
 * one second and every tenth tick reads the position back from the player.
 */
package com.elladex.ezviewer.controller.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.mvp.view.quickaction.ActionItem;
import com.elladex.base.mvp.view.quickaction.QuickAction;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.bean.PlayBackBean;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.quavelio.jitter.view.PlayLoadingView;
import com.quavelio.jitter.view.PlayLoadingView_;
import com.lanvitia.app.manager.DeviceHandleManager;
import com.lanvitia.app.manager.DeviceListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.PlayBackManager;
import com.lanvitia.common.util.MediaFileUtil;
import com.lanvitia.airimos.bean.RecordBean;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.imos.widget.RulerView;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINFAIL;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINSUCCESS;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_PLAYBACK_CREATE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_PLAYBACK_DESTROY;
import static com.elladex.base.eventbus.conster.ViewEventConster.CLICK_SHUZI_DETECTOR_DOWN;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_DOUBLE_CLICK_PLAYING;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_PALYBACK_TIMES;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_PLAYBACK_BY_TIME;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_ZOOM;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_PLAYBACK_AGAIN;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_SET_PORTRAIT;

/**
 * The fragment is its own quick-action listener for the ruler scale menu, its own decode-success
 * and error listener for the player, and its own ruler drag listener, so callbacks from all of
 * these arrive on this instance.
 */
public class PlayBackActFrag extends FragBase implements QuickAction.OnActionItemClickListener,
        PlayerWrapper.OnNotifyDecodeVideoDataSuccessListener, PlayerWrapper.OnNotifyLastErrorListener,
        RulerView.RulerViewListener {
    /**
     * Gates most KLog calls in this class; a few calls pass a literal true and log regardless.
     */
    private static final boolean debug = true;

    private static final int ID_SELECT_TIME_FIVE = 0;

    private static final int ID_SELECT_TIME_THIRTY = 1;

    private static final int ID_SELECT_TIME_SIXTY = 2;

    /**
     * Delay before the first ruler tick after startTimer, giving the stream ten seconds to start
     * before the ruler begins to move by itself.
     */
    private static final int DELAY_TO_UPDATE_TIME = 10000;

    /**
     * Used both as the delay before a screenshot is taken and as the display length of the
     * recording toasts.
     */
    private static final int DELAY_TO_PRESSTIME = 500;

    /**
     * In landscape, the bottom toolbar hides this many milliseconds after the last call to
     * showBottomTool.
     */
    private static final int HIDE_TOOLBAR_TIME_DELAY = 3000;

    /**
     * Lets playBack ignore the first case where no record list exists (getPlayBackTime returns
     * null) without calling queryFailed; main sets it back to true whenever new arguments are
     * taken.
     */
    public static boolean isFirst = true;

    /**
     * Kept in a field because the dialog's OK handler reads the chosen time back through
     * getDialogTime.
     */
    private DateTimePickDialogUtil dateTimePicKDialog;

    /**
     * Pattern used to parse the ruler's current time string and to format the next tick's time in
     * updateRulerViewUI.
     */
    private static final String formatstr = "yyyy-MM-dd HH:mm:ss";

    // 录像播放完时暂停播放的消息
    private static final int PAUSE_PLAY = 0X06;

    /**
     * Shows only the no-video toast, with no change to the pause controls.
     */
    private static final int SHOW_PAUSE_TOAST = 0X07;

    private static final int PLAYBACK_CURRENT_TIME_IN_RECORD = 0X02;

    LinearLayout linearLayout_menu2;
    RelativeLayout menu_title;
    ViewGroup menu_bottom;
    LinearLayout bottom_menu_left;
    View mBottom;
    ImageView mSwitchBtn;
    ImageView mShuZi;
    ImageView ivTime;
    ImageView ivTime2;
    ImageView ivSearrch;
    TextView mspeed;
    /**
     * Speed code passed to the player with command 6. playControlSlow and playControlFast keep it
     * in the range 7 to 11. Pausing, choosing a new time and the date picker reset it to 9, which
     * setPlaySpeedWithTimer maps to the one-second tick.
     */
    private int mPlayBackSpeed = 9;

    /**
     * 录像回放相关信息
     */
    private static long mNowdate;
    /**
     * mNowdate8L and mNowdate8R are the search range bounds, taken from index 0 and 1 of
     * changeTimeToStartAndEndTime, and mNowdate is the position from index 2. They are in seconds,
     * since updateRuleView multiplies by 1000 to format them. Being static, they outlive a rebuilt
     * fragment.
     */
    private static long mNowdate8L;
    private static long mNowdate8R;
    private static List<RecordInfo> mRecordInfos = new ArrayList<RecordInfo>();

    /**
     * The open playback stream handle is kept on this channel (getPlayBackUlStreamHandle), so
     * getUlStreamHandle reads -1 both when no channel is chosen and when no stream is open.
     */
    private static ChannelInfoBean mPlaybackchannel = null;// 当前回放窗口对应的通道

    /**
     * Static accessor so other screens can read the channel being played back.
     */
    public static ChannelInfoBean getmPlaybackchannel() {
        return mPlaybackchannel;
    }

    /**
     * Replaces the channel without touching any open stream; the stream handle stays on the old
     * object.
     */
    public static void setmPlaybackchannel(ChannelInfoBean mPlaybackchannel) {
        PlayBackActFrag.mPlaybackchannel = mPlaybackchannel;
    }

    /**
     * Holds the PlayView and the loading overlay. initViews and onConfigurationChanged set its
     * height: the screen width in portrait (a square area) and the screen height minus a margin in
     * landscape.
     */
    ViewGroup viewGroup;
    /**
     * Shown by main and hidden by updateRuleView as soon as a stream handle exists.
     */
    View mCoverView;
    TextView mWindowsText;

    /**
     * Set when the user declines mobile data in main's first dialog. While it is true, main skips
     * the fragment arguments and restores the saved PlayBackBean instead.
     */
    public static boolean isClickCancel = false;

    /**
     * Zero-length array used only as a monitor. searchFiles, playBack, updateRulerViewBySDK,
     * playControlPause, playControlResume and checkAudioBackgroud hold it, so searching, starting,
     * pausing and position reads do not overlap.
     */
    private final byte[] lock = new byte[0];

    // 播放控制按钮
    CheckBox mPause;
    ImageView mSlow;
    ImageView mFast;
    /**
     * mPause2, mSlow2 and mFast2 mirror the first set in the other layout. setPauseChecked and the
     * two button-state methods change both sets, and onConfigurationChanged copies the pause state
     * across when the layout switches.
     */
    CheckBox mPause2;
    ImageView mSlow2;
    ImageView mFast2;

    /**
     * apbVideoCheckBox reflects local recording (clickApbVideo), cbVolume reflects audio output,
     * and searchBtn is disabled while the date picker is open.
     */
    CheckBox apbVideoCheckBox;
    CheckBox cbVolume;
    View searchBtn;

    /**
     * 进度条相关参数
     */
    protected final int play_back_time_five = 0;
    /**
     * These are constant variables, so onItemClick can use them as switch labels. initQuickAction
     * uses the same values as the menu item ids.
     */
    protected final int play_back_time_thirty = 1;
    protected final int play_back_time_sixty = 2;

    RulerView mRulerView;

    /**
     * Runs mRunnableUpdateRuler; posting and removing the runnable here is the only way the ruler
     * timer is started or stopped.
     */
    private Handler mHandlerRuler = new Handler();
    /**
     * Absolute time of the next scheduled tick. Because it is advanced by mUpdateFreqMills from
     * its last value rather than from the current time, late ticks do not push the schedule back.
     */
    private long mNextUpdateTime = 0;
    /**
     * Counts ticks since the fragment was created; the tick uses it to read the real position from
     * the player every tenth time.
     */
    private long mUpdateUICnt = 0;

    /**
     * Tick interval in ms. setPlaySpeedWithTimer sets it so that one ruler second per tick matches
     * the speed code.
     */
    private long mUpdateFreqMills = 1000;
    private Runnable mRunnableUpdateRuler = new Runnable() {
        @Override
        public void run() {
            // Removing first ensures at most one tick is pending, even if the runnable was also
            // posted from elsewhere.
            mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
            updateRulerViewUI();
            // Ticks 0, 10, 20 and so on also read the position from the player, which corrects the
            // drift of the one-second steps.
            if (0 == mUpdateUICnt % 10) {
                updateRulerViewBySDK();
            }
            mUpdateUICnt++;
            // 按更新频率再次调度
            long currentTime = System.currentTimeMillis();
            // Example: with a 1000 ms interval and the next tick planned for T, a run at T+300
            // plans T+1000 and waits 700 ms. A run later than T+1000 waits 0 ms, so missed ticks
            // catch up one after another.
            mNextUpdateTime += mUpdateFreqMills;
            long delayMills = 0;
            if (mNextUpdateTime > currentTime)
                delayMills = mNextUpdateTime - currentTime;
            mHandlerRuler.postDelayed(mRunnableUpdateRuler, delayMills);
        }
    };

    private QuickAction quickAction;
    /**
     * Taken from mPlayView.mPlayer in intListeners, so it stays null until init has run once, and
     * it is replaced each time init builds a new PlayView.
     */
    private PlayerWrapper playerWrapper;

    private PlaybackMessageHandler mPlayBackHandler = new PlaybackMessageHandler();

    /**
     * Turns PAUSE_PLAY, sent by playBack and updateRulerViewUI when no later record exists, into a
     * toast and a checked pause button on this handler's thread.
     */
    private class PlaybackMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case PAUSE_PLAY:// 播放完当前的所有录像时，暂停
                        // getString needs the fragment to be attached, so the toast is skipped
                        // after detach while the pause state is still set.
                        if (isAdded()) {
                            ToastUtil.longShow(getActivity(), getString(R.string.play_back_no_video_at_that_time));
                        }
                        setPauseChecked(true);
                        KLog.i(debug, "setChecked(true)");
                        break;
                    case SHOW_PAUSE_TOAST:
                        ToastUtil.longShow(getActivity(), getString(R.string.play_back_no_video_at_that_time));
                        break;
                }
            }
        }
    }

    /**
     * 时间进度条是否在拖动中
     */
    boolean isRuleViewDraging = false;

    /**
     * Carries the 30-second playback timeout armed by hideLoadingViewTimeout. It is also used to
     * post the error at once when PlayBackByTimeEx fails, and to time the toast in queryFailed.
     */
    Handler mErrorHander = new Handler();// 判断回放是否有返回，超时时间为30秒

    /**
     * When it fires, showError(false) shows the error text for the channel's last error code and
     * disables the controls.
     */
    Runnable mErrorHanderRunnable = new Runnable() {
        @Override
        public void run() {
            KLog.i(debug, "NETDEV_E_FAILED");
            showError(false);
        }
    };

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    /**
     * Record segments for the current range, with begin and end times in the same unit as
     * mNowdate. searchFiles refills it and getPlayBackBean replaces it. getPlayBackTime and
     * isNeedFindFile search it to choose where to play, and getVideoInfoList hands out this same
     * list.
     */
    ArrayList<RecordBean> recordBeans = new ArrayList<>();

    /* Native player view */
    private static PlayView mPlayView;

    /**
     * Set by queryFailed and cleared by querySucceed. It decides whether a retry searches again or
     * only replays, and whether onPause and onResume save state and resume playback.
     */
    boolean mQueryFailed = false;

    /**
     * Result of the last hasNoPlaybackRight call; true means getPlayBackTime found only records
     * that end before the asked time.
     */
    boolean hasNoPlaybackRight = false;

    private String[] lastSearchRecordInfo = null;

    /**
     * Last VIEW_MESSAGE_PALYBACK_TIMES request, or null before the first one. main reopens the
     * mobile-data dialog with it when isShowMobileDialog is still set after a rebuild.
     */
    static ViewMessage mViewMessage = null;

    String recordPath = "";
    /**
     * -1 means no recording was started; clickApbVideo uses it to decide whether to write a
     * file-manager entry on stop.
     */
    long recordTime = -1;

    /**
     * Width greater than height is taken as landscape everywhere in this class, so the screen size
     * must be read here before initViews and the landscape checks use it.
     */
    void main() {

        mCoverView.setVisibility(View.VISIBLE);
        AbScreenUtil.setDefaultScreen(getActivity());
        mScreenWidth = AbScreenUtil.getScreenWidth(getActivity());
        mScreenHeight = AbScreenUtil.getScreenHeight(getActivity());
        initViews();
        mRulerView.setOnTouchRulerListener(new RulerView.onTouchRulerListener() {
            @Override
            public void onTouch() {
                KLog.i(debug);
                showBottomTool();
            }
        });

        if (mScreenWidth > mScreenHeight) {
            AbScreenUtil.setFullScreen(getActivity());
            post(new ViewMessage(VIEW_SET_PORTRAIT, null));
        } else {
            AbScreenUtil.clearFullScreen(getActivity());
        }

        KLog.i(true);

        // A flag on MainAct that marks the playback screen as active.
        MainAct.isInPlayBack = true;
        AbScreenUtil.setScreenKeepOn(getActivity(), true);
        // _Handler must exist before anything calls safeSearchFiles or takes a screenshot, so it
        // is created before the argument handling below.
        _Handler = new Handler();
        initQuickAction();
        mRulerView.setRulerViewListener(this);

        // 接收从activity传递过来的参数
        final Bundle arguments = getArguments();
        // New arguments start a fresh playback from an alarm event unless the user has already
        // refused mobile data; otherwise the saved state is restored.
        if (arguments != null && !isClickCancel) {
            isFirst = true;
            final EvenListBean bean = (EvenListBean) arguments.getSerializable("playLive");

            KLog.i(debug, KLog.wrapKeyValue("evenListBean", bean));

            // Returning here also skips speedtext and the click listeners set up at the end of
            // main.
            if (!NetworkUtil.isConnect(getActivity())) {
                ToastUtil.shortShow(getActivity(), R.string.net_none);
                return;
            }
            int network = NetworkUtil.getActiveNetworkType(getActivity());
            // The user is asked about mobile data once per application run; confirming sets
            // isAskMobileTraffic, so later requests go straight through.
            if (!CustomApplication.isAskMobileTraffic && network != ConnectivityManager.TYPE_WIFI) {
                isShowMobileDialog = true;
                DialogUtil.showAskDialog(getActivity(), R.string.net_state, R.string.net_change, R.string.file_confirm,
                        R.string.file_cancel, new DialogUtil.OnClickDialogBtnListenner() {

                            @Override
                            public void onClickDialogBtn(int buttonId) {
                                switch (buttonId) {
                                    case 1:// 确认
                                        CustomApplication.isAskMobileTraffic = true;
                                        // init builds the player view and listeners before the
                                        // search, so searchFiles finds mPlayView and playerWrapper
                                        // set. On the direct path below, init is not called from
                                        // main.
                                        init();
                                        eventListPlayBack(bean);
                                        isShowMobileDialog = false;
                                        break;
                                    case 2:// 取消
                                        // Declining releases PlayBackManager and sets
                                        // isClickCancel, so the next main restores saved state
                                        // instead of reading the arguments again.
                                        PlayBackManager.getInstance().release();
                                        isShowMobileDialog = false;
                                        isClickCancel = true;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, false);
            } else {
                eventListPlayBack(bean);
            }
        } else {
            /* 获取保存的录像列表和时间值 */
            getPlayBackBean();
            // Restores a pending time request whose mobile-data dialog was open when the fragment
            // was rebuilt.
            if (mViewMessage != null && isShowMobileDialog) {
                showAskMobileDialog();
            }
        }

        speedtext();

        // Each of these taps also restarts the landscape auto-hide timer for the toolbar.
        cbVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(debug);
                showBottomTool();
            }
        });

        getActivity().findViewById(R.id.apbVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(debug);
                showBottomTool();
            }
        });

        getActivity().findViewById(R.id.apbpPause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.i(debug);
                showBottomTool();
            }
        });
    }

    void eventListPlayBack(EvenListBean bean) {
        // Looks the channel up by device id and channel number. If the lookup returns null, only a
        // toast is shown and no search starts.
        mPlaybackchannel = DeviceManager.getInstance().getChannel(bean.getDeviceId(),
                bean.getDwChannel());
        if (mPlaybackchannel == null) {
            ToastUtil.shortShow(getActivity(), R.string.play_back_not_found_device);
        } else {
            mWindowsText.setText(mPlaybackchannel.getVideoChlDetailInfoBean().getSzChlName());
            KLog.i(debug, KLog.wrapKeyValue("mPlaybackchannel", mPlaybackchannel));

            // The alert time is a string of milliseconds. Long.parseLong throws on non-numeric
            // text, and the division turns the value into seconds before the range is computed
            // around it.
            long[] time = TimeFormatePresenter.changeTimeToStartAndEndTime(Long.parseLong(bean.getAlertTime()) / 1000);// 毫秒转秒
            mNowdate8L = time[0];
            mNowdate8R = time[1];
            mNowdate = time[2];
            KLog.i(debug, KLog.wrapKeyValue("mNowdate", mNowdate));
            safeSearchFiles(mNowdate8L, mNowdate8R);
        }
    }

    private void intListeners() {
        // Must run after addPlaybackViewToContent, because each call there replaces mPlayView and
        // so the player taken from it.
        playerWrapper = mPlayView.mPlayer;
        KLog.i(debug, KLog.wrapKeyValue("playerWrapper", playerWrapper));

        // 添加错误回调
        playerWrapper.setmOnNotifyLastErrorListener(this);

        // 添加解码回调
        playerWrapper.setmOnNotifyDecodeVideoDataSuccessListener(this);
    }

    private void addPlaybackViewToContent() {
        KLog.i(true);

        // With no activity nothing is built, and mPlayView keeps its previous value.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mPlayView = new PlayView(activity, 0, null);
            /* Add playback view */
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mScreenWidth > mScreenHeight) {
                AbScreenUtil.setFullScreen(activity);
                post(new ViewMessage(VIEW_SET_PORTRAIT, null));// 全屏
                KLog.i(debug, KLog.wrapKeyValue("params.height", params.height));
            } else {
                AbScreenUtil.clearFullScreen(activity);
            }

            mPlayView.setLayoutParams(params);
            // Clearing first keeps only one PlayView and one overlay in the container across
            // repeated init calls.
            viewGroup.removeAllViews();
            viewGroup.addView(mPlayView);

            // The overlay is tied to the new PlayView and uses the same layout params, so both
            // fill the same area.
            loadingView = PlayLoadingView_.build(activity);
            loadingView.setFlag(1);
            loadingView.set_PlayView(mPlayView);
            loadingView.setLayoutParams(params);
            viewGroup.addView(loadingView);
            // Starts the 30-second timeout for this view; playBack cancels it once a stream opens.
            hideLoadingViewTimeout();
        }
    }

    void hideLoadingViewTimeout() {
        KLog.i(debug);
        showLoadingView();
        // Removing before posting keeps only one timeout pending, so each call restarts the 30
        // seconds.
        mErrorHander.removeCallbacks(mErrorHanderRunnable);
        mErrorHander.postDelayed(mErrorHanderRunnable, 30000);
    }

    /**
     * With type true it shows the no-video text. With type false it maps an error code to text:
     * the channel's last error, which playBack sets from PlayBackByTimeEx, or, if no channel is
     * set, the player's own last error. It does nothing until both the overlay and the player view
     * exist.
     */
    private void showError(boolean type) {
        if (loadingView == null || mPlayView == null) {
            return;
        }
        PlayerWrapper player = mPlayView.mPlayer;
        if (player != null) {
            String error = null;
            if (type) {
                if (isAdded()) {
                    error = getString(R.string.play_back_no_video);
                }
            } else {
                int errCode = -1;
                if (mPlaybackchannel != null) {
                    KLog.i(debug);
                    errCode = mPlaybackchannel.getLastError();
                    // On the channel path the playback controls are also disabled.
                    setQueryFailedButonState();
                } else {
                    KLog.i(debug);
                    errCode = player.GetLastErrorEx();
                }
                if (debug)
                    KLog.iKV(debug, "getLastErrorEx", errCode);
                error = ErrorCodeUtils.getStringByErrorCode(CustomApplication.getInstance(),
                        errCode, true);
            }
            KLog.i(debug, KLog.wrapKeyValue("error", error));
            loadingView.setErrorString(error);
        }
    }

    /**
     * reSet true also unchecks both pause buttons, which playBack uses once a stream starts.
     */
    void hideLoadingView(boolean reSet) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            if (reSet) {
                setPauseChecked(false);
                KLog.i(debug, "mPause.setChecked(false)");
            }
        }
    }

    void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * Like the error path of showError but for a given code, without touching the controls.
     */
    void showErrorTextView(int errCode) {
        if (loadingView != null) {
            String error = null;

            error = ErrorCodeUtils.getStringByErrorCode(CustomApplication.getInstance(), errCode,
                    true);

            if (debug) {
                KLog.i(debug, KLog.wrapKeyValue("errCode", errCode));
                KLog.i(debug, KLog.wrapKeyValue("error", error));
            }

            loadingView.setErrorString(error);
        }
    }

    void startTimer() {
        mUpdateFreqMills = 1000;
        // The schedule base is set to the first tick's time, so the following ticks line up one
        // interval after it.
        mNextUpdateTime = System.currentTimeMillis();
        mNextUpdateTime += DELAY_TO_UPDATE_TIME;
        mHandlerRuler.postDelayed(mRunnableUpdateRuler, DELAY_TO_UPDATE_TIME);
    }

    void updateRulerViewBySDK() {
        synchronized (lock) {
            int ulStreamHandle = getUlStreamHandle();
            KLog.i(debug, KLog.wrapKeyValue("ulStreamHandle", ulStreamHandle));
            // Reads the position only when a stream is open and the user is not dragging, so a
            // drag is not overwritten.
            if (mPlayView != null && playerWrapper != null && ulStreamHandle != -1
                    && !isRuleViewDraging) {
                KLog.i(debug, "Start");
                // 3：获取当前回放时间
                long dateTime = playerWrapper.PlayBackControlEx(mPlaybackchannel, 3, 0);
                KLog.iKV(debug, "dateTimeBean", dateTime);
                // A zero or negative reply is ignored and the ruler keeps its own estimate.
                if (dateTime > 0) {
                    updateRuleView(dateTime);
                    KLog.i(debug, "call updateRuleView");
                }
                KLog.i(debug, "End");
            }
        }
    }

    /**
     * Moves the ruler exactly 1000 ms forward per tick, so its pace depends only on the tick
     * interval. If the new position falls in a gap before a later record, it jumps to that record
     * by posting VIEW_PLAYBACK_BY_TIME. If only earlier records remain, or the list is empty, it
     * pauses via PAUSE_PLAY. Nothing happens while the ruler is being dragged or while no stream is
     * open.
     */
    void updateRulerViewUI() {
        if (isRuleViewDraging || mPlayView == null || playerWrapper == null || mRulerView == null
                || getUlStreamHandle() == -1) {
            return;
        }
        String currentDateTime = mRulerView.getCurrentDateTime();
        // The parsed value is in milliseconds, hence the +1000 for one second here and the
        // division by 1000 below. Example: a ruler at ...:59 moves to the next minute at :00.
        long currentDateTimeStampInsecond = TimeFormatePresenter.getStrinTimeToLongTimeDay(
                currentDateTime, formatstr)
                + 1000;
        String formatDateTime = TimeFormatePresenter.formateTimeDayToString(
                currentDateTimeStampInsecond, formatstr);

        KLog.i(debug, "call updateRuleView");
        KLog.i(debug, KLog.wrapKeyValue("hasNoPlaybackRight", hasNoPlaybackRight));

        updateRuleView(currentDateTimeStampInsecond / 1000);// 毫秒转秒

        KLog.i(debug, "newTimeString", formatDateTime);
        // The position is checked against the records: null (no records) or only past records
        // pause playback, a gap jumps ahead, and a time inside a record leaves the stream running.
        long[] time = getPlayBackTime(currentDateTimeStampInsecond / 1000);
        if (time == null || hasNoPlaybackRight(time)) {
            KLog.i(debug, "should stop play");
            mPlayBackHandler.sendEmptyMessage(PAUSE_PLAY);
        } else if (time[2] < 0) {
            KLog.i(debug, "call cancelUpdateRulerView");
            // Ticks are stopped so none run before the new stream starts; setPlaySpeedWithTimer
            // restarts them after playback begins.
            cancelUpdateRulerView();
            mNowdate = time[0];
            KLog.i(debug, KLog.wrapKeyValue("mNowdate", mNowdate));
            // The ruler jumps straight to the start of the next record before playback is asked
            // for there.
            updateRuleView(time[0]);
            KLog.i(debug, "call updateRuleView");
            KLog.i(debug, "updateRulerViewUI call post");

            post(new ViewMessage(VIEW_PLAYBACK_BY_TIME, mNowdate));
        }
    }

    private void initQuickAction() {
        // The three items use ids 0, 1 and 2, which onItemClick maps to ruler spacings of 5, 30
        // and 60 seconds.
        ActionItem nextItem = new ActionItem(play_back_time_five,
                getString(R.string.play_back_time_five), null);
        ActionItem prevItem = new ActionItem(play_back_time_thirty,
                getString(R.string.play_back_time_thirty), null);
        ActionItem searchItem = new ActionItem(play_back_time_sixty,
                getString(R.string.play_back_time_sixty), null);

        // 使能“选中”效果
        nextItem.setSticky(true);
        prevItem.setSticky(true);
        searchItem.setSticky(true);

        // 创建Actions
        quickAction = new QuickAction(getActivity(), LinearLayout.VERTICAL);
        quickAction.addActionItem(nextItem);
        quickAction.addActionItem(prevItem);
        quickAction.addActionItem(searchItem);

        quickAction.setOnActionItemClickListener(this);

    }

    @Override
    public void onEventMainThread(APIMessage messageEvent) {
    }

    /**
     * Dispatches the view events this fragment handles, including the device login results, which
     * also arrive as ViewMessage.
     */
    public void onEventMainThread(ViewMessage viewMessage) {

        KLog.i(true, KLog.wrapKeyValue("viewMessage", viewMessage));

        KLog.i(true, KLog.wrapKeyValue("mNowdate", mNowdate));

        switch (viewMessage.event) {
            case VIEW_PLAYBACK_BY_TIME:
                KLog.i(true, "VIEW_PLAYBACK_BY_TIME");
                // The payload must be a boxed Long in seconds, as posted by querySucceed,
                // updateRulerViewUI and dragToPlayback.
                long time = (long) viewMessage.data;
                setPauseChecked(false);
                KLog.i(true, "mPause.setChecked(false)");
                mNowdate = time;
                KLog.i(true, KLog.wrapKeyValue("mNowdate", mNowdate));

                // safePlayBack first asks all devices to log in, then plays at the new position.
                safePlayBack(mNowdate);
                break;

            case VIEW_DOUBLE_CLICK_PLAYING:// 恢复视频缩放
                if (mPlayView != null) {
                    // Only a zoomed view is reset, so a double tap at normal scale does nothing.
                    if (mPlayView.getScale() != 1.0f) {
                        mPlayView.resetScale();
                    }
                }
                break;

            case APIEVENT_DEVICE_LOGINSUCCESS:
                KLog.i(true, "APIEVENT_DEVICE_LOGINSUCCESS");
                KLog.i(true, "APIEVENT_DEVICE_LOGINSUCCESS");
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) viewMessage.data;

                if (deviceInfoBean != null) {
                    // The search restarts only for an online device while the app is in the
                    // foreground. The old stream is stopped first so its handle is released before
                    // the same range is searched again.
                    boolean online = PlayBackManager.getInstance().isDeviceOnline(deviceInfoBean.getDeviceId());
                    boolean runningForeground = AbSysUtil.isRunningForeground(getActivity());
                    KLog.i(debug, KLog.wrapKeyValue("runningForeground", runningForeground));
                    if (online && runningForeground) {
                        stopPlayBack();
                        safeSearchFiles(mNowdate8L, mNowdate8R);
                    }
                }
                break;

            case APIEVENT_DEVICE_LOGINFAIL:
                KLog.i(true, "APIEVENT_DEVICE_LOGINFAIL");
                loginFail(viewMessage);
                break;

            case VIEW_MESSAGE_PALYBACK_TIMES:
                KLog.i(true, "VIEW_MESSAGE_PALYBACK_TIMES");
                // Without a network the request is dropped and not stored, so a later retry uses
                // the previous one.
                if (!NetworkUtil.isConnect(getActivity())) {
                    ToastUtil.shortShow(getActivity(), R.string.net_none);
                } else {
                    // Kept in a static field so the request can be replayed by
                    // VIEW_POST_PLAYBACK_AGAIN or by main after the fragment is rebuilt.
                    mViewMessage = viewMessage;
                    showAskMobileDialog();
                }

                break;

            // Retry. After a failed query, the saved VIEW_MESSAGE_PALYBACK_TIMES message is posted
            // again, so it goes through the mobile-data check and a new search. Otherwise playback
            // restarts at mNowdate.
            case VIEW_POST_PLAYBACK_AGAIN:
                KLog.i(true, "VIEW_POST_PLAYBACK_AGAIN");
                if (mQueryFailed) {
                    EventBusUtil.getInstance().post(mViewMessage);
                } else {
                    safePlayBack(mNowdate);
                }
                break;

            case VIEW_POST_EVENT_ZOOM:
                // The payload is the zoom state, shown as one of two icons.
                setShuZiView((Boolean) viewMessage.data);
                break;
            case CLICK_SHUZI_DETECTOR_DOWN:
                // A touch-down on the video keeps the landscape toolbar visible.
                showBottomTool();
                break;

        }
    }

    @SuppressLint("NewApi")
    public void setVideoView(boolean isHigh) {
        // The icon shows whether local recording is on.
        if (isHigh) {
            mSwitchBtn.setImageResource(R.drawable.record_state_2);
        } else {
            mSwitchBtn.setImageResource(R.drawable.record_state_1);
        }
        KLog.i(debug, "End");
    }

    public void setShuZiView(boolean isHigh) {
        if (isHigh) {
            mShuZi.setImageResource(R.drawable.shuzi_state_2);
        } else {
            mShuZi.setImageResource(R.drawable.shuzi_state_1);
        }
        KLog.i(debug, "End");
    }

    @SuppressWarnings("unchecked")
    private void prepareToplaybackBytime(ViewMessage viewMessage) {
        // The pause buttons are unchecked at once, before the search that will start playback.
        setPauseChecked(false);
        KLog.i(debug, "mPause.setChecked(false)");
        KLog.i(debug, "Start");
        // The payload is a list: the first item is a long[] of range start, range end and
        // position, and the second is the target ChannelInfoBean.
        List<Object> list = (List<Object>) viewMessage.data;
        long[] time = (long[]) list.get(0);
        ChannelInfoBean channelInfoBean = (ChannelInfoBean) list.get(1);

        if (channelInfoBean != null) {
            DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
            if (deviceInfoBean != null) {
                // The device's preferred playback stream is copied to the channel before
                // searching; searchFiles may lower it from 3 to 2.
                channelInfoBean.setPlayBackStream(deviceInfoBean.getPlayBackStream());
                mWindowsText.setText(channelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
            }
        }

        mNowdate8L = time[0];
        mNowdate = time[2];
        KLog.i(debug, KLog.wrapKeyValue("mNowdate", mNowdate));
        mNowdate8R = time[1];
        updateRuleView(mNowdate);
        KLog.i(debug, "call updateRuleView");

        if (debug) {
            KLog.i(debug, KLog.wrapKeyValue("mNowdate8L", mNowdate8L));
            KLog.i(debug, KLog.wrapKeyValue("mNowdate", mNowdate));
            KLog.i(debug, KLog.wrapKeyValue("mNowdate8R", mNowdate8R));

            KLog.i(debug, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));
        }

        // When the device or channel differs from the current one, the old stream and record list
        // are dropped. This must run while mPlaybackchannel still refers to the old channel.
        if (mPlaybackchannel != null && channelInfoBean != null
                && ((mPlaybackchannel.getChannel() != channelInfoBean.getChannel()) || !mPlaybackchannel
                .getDeviceId().equals(channelInfoBean.getDeviceId()))) {
            channelChanged();
        }
        cancelUpdateRulerView();
        KLog.i(debug, "call cancelUpdateRulerView");
        KLog.e(debug, "prepareToplaybackBytime is :" + channelInfoBean);

        // The assignment comes after channelChanged, which clears the stream handle on the old
        // channel.
        mPlaybackchannel = channelInfoBean;
        // The new range and position are saved at once, so a rebuild before the search finishes
        // still knows them.
        setPlayBackBean();
        // A new request always plays at normal speed.
        mPlayBackSpeed = 9;

        if (list != null) {
            if (!NetworkUtil.isConnect(getActivity())) {
                ToastUtil.shortShow(getActivity(), R.string.net_none);
                return;
            } else {
                mPlaybackchannelIsLogin();
            }
        }
        KLog.i(debug, "End");
    }

    /**
     * If the device is not logged in, a login is requested and the search happens later in the
     * APIEVENT_DEVICE_LOGINSUCCESS handler. Otherwise the search starts here.
     */
    public void mPlaybackchannelIsLogin() {
        // Only this channel's device is asked to log in, in a one-element list.
        if (!mPlaybackchannel.isLogin()) {
            List<DeviceInfoBean> deviceInfoBeans = new ArrayList<DeviceInfoBean>();
            deviceInfoBeans.add(mPlaybackchannel.getDeviceInfoBean());
            DeviceManager.getInstance().loginDevices(deviceInfoBeans, true);
        } else {
            /** 查找录像 */
            safeSearchFiles(mNowdate8L, mNowdate8R);
        }
    }

    /**
     * Runs under lock on the handler thread, after the safeSearchFiles delay. recordBeans is
     * cleared and refilled for the whole range. A non-empty result posts VIEW_PLAYBACK_BY_TIME,
     * which starts playback at mNowdate through safePlayBack.
     */
    protected void searchFiles(long beginTime, long endTime) {

        synchronized (lock) {
            KLog.iKV2(debug, "beginTime", beginTime, "endTime", endTime);
            // The loading view is shown first; if any check below fails, nothing else changes and
            // it stays visible.
            showLoadingView();
            if (mPlayView != null && playerWrapper != null && mPlaybackchannel != null) {

                final ChannelInfoBean channelInfoBean = mPlaybackchannel;
                // The device info is looked up again by the channel's device id rather than taken
                // from the channel.
                DeviceInfoBean d = DeviceManager.getInstance().getDeviceInfo(channelInfoBean.deviceId);

                if (d != null) {
                    // The list is emptied so the result holds only this range; the second query
                    // after the stream change appends to the same list, which is still empty at
                    // that point.
                    recordBeans.clear();

                    int ret;
                    ret = playerWrapper.getRecordList(d, channelInfoBean, beginTime, endTime, recordBeans);
                    KLog.iKV(debug, "ret", ret);

                    if (!ListUtils.isListEmpty(recordBeans)) {
                        querySucceed();
                    } else if (mPlaybackchannel.getPlayBackStream() == 3) {
                        // 查询不到时换用码流2再查一次
                        mPlaybackchannel.setPlayBackStream(2);
                        ret = playerWrapper.getRecordList(d, channelInfoBean, beginTime, endTime, recordBeans);
                        KLog.iKV(debug, "ret2", ret);

                        if (!ListUtils.isListEmpty(recordBeans)) {
                            querySucceed();
                        } else {
                            queryFailed();
                            KLog.e(debug, "recordBeans is null or empty");
                        }
                    } else {
                        queryFailed();
                        KLog.e(debug, "recordBeans is null or empty");
                    }

                } else {
                    // Neither querySucceed nor queryFailed runs, so the controls and the loading
                    // view keep their state.
                    KLog.e(debug, "deviceInfoBean == null");
                }

                KLog.i(debug, "End");
            }
        }
    }

    /**
     * 通道切换的时候，这个方法将会被调用
     */
    void channelChanged() {
        /* 关闭录像查询 */
        if (mPlayView != null) {
            // The close call receives mPlayBackFindFileEx; the stream is then stopped and the
            // handle on this channel is reset to -1 directly, because stopPlayBack resets only the
            // PlayView's channel and only when its handle is set.
            mPlayView.mPlayer.PlayBackFindCloseEx(mPlayBackFindFileEx);
        }

        /* 停止播放 */
        stopPlayBack();
        /* 清空录像列表 */
        recordBeans.clear();
        mPlaybackchannel.setPlayBackUlStreamHandle(-1);
    }

    /**
     * Returns false only when the time lies strictly inside a loaded record. Example: with a
     * record [100, 200], 150 gives false, while 100 or 200 gives true and triggers a new search.
     * An empty list always gives true.
     */
    boolean isNeedFindFile(long dragtime) {
        KLog.i(debug, KLog.wrapKeyValue("time", dragtime));
        boolean isNeedToFind = true;

        for (RecordBean recordBean : recordBeans) {
            if (dragtime > recordBean.getlBeginTime() && dragtime < recordBean.getlEndTime()) {
                isNeedToFind = false;
                break;
            }
        }

        KLog.i(debug, KLog.wrapKeyValue("isNeedToFind", isNeedToFind));

        return isNeedToFind;
    }

    /**
     * Handle passed to PlayBackFindCloseEx in channelChanged.
     */
    private int mPlayBackFindFileEx;

    void queryFailed() {
        // The overlay is told about the failure, and VIEW_POST_PLAYBACK_AGAIN then re-sends the
        // saved request instead of replaying.
        mQueryFailed = true;

        if (loadingView != null) {
            loadingView.setmIsPlaybackQueryFailed(mQueryFailed);
        }

        // The pending 30-second timeout is cancelled so its generic error does not replace the
        // no-video text below.
        mErrorHander.removeCallbacks(mErrorHanderRunnable);
        setQueryFailedButonState();
        if (isAdded()) {
            ToastUtil.longShow(getActivity(), mErrorHander, R.string.play_back_no_video_at_that_time);
        }
        showError(true);
    }

    /**
     * Posts VIEW_PLAYBACK_BY_TIME so playback starts at mNowdate, and re-enables the controls.
     */
    void querySucceed() {
        KLog.i(true);
        // Clearing the drag flag lets ticks, player reads and updateRuleView move mNowdate again
        // once playback starts.
        isRuleViewDraging = false;
        post(new ViewMessage(VIEW_PLAYBACK_BY_TIME, mNowdate));
        setQuerySucceedButtonState();
        mQueryFailed = false;
        if (loadingView != null) {
            loadingView.setmIsPlaybackQueryFailed(mQueryFailed);
        }
    }

    void setQuerySucceedButtonState() {
        // Restores the normal pause background and makes all six playback controls clickable
        // again.
        mPause.setBackgroundResource(R.drawable.playback_pause_select_selector);
        mPause.setClickable(true);

        mSlow.setImageResource(R.drawable.playback_slow_forward_select_selector);
        mSlow.setClickable(true);

        mFast.setImageResource(R.drawable.playback_fast_forward_selecter);
        mFast.setClickable(true);

        mPause2.setBackgroundResource(R.drawable.playback_pause_select_selector);
        mPause2.setClickable(true);

        mSlow2.setImageResource(R.drawable.playback_slow_forward_select_land_selector);
        mSlow2.setClickable(true);

        mFast2.setImageResource(R.drawable.playback_fast_forward_land_selector);
        mFast2.setClickable(true);
    }

    void setQueryFailedButonState() {
        // Shows a crossed-out pause and disabled speed icons, and blocks clicks on both control
        // sets.
        mPause.setBackgroundResource(R.drawable.play_cross);
        mPause.setClickable(false);

        mSlow.setImageResource(R.drawable.slow_forward_disable);
        mSlow.setClickable(false);

        mFast.setImageResource(R.drawable.fast_forward_3);
        mFast.setClickable(false);

        mPause2.setBackgroundResource(R.drawable.play_cross);
        mPause2.setClickable(false);

        mSlow2.setImageResource(R.drawable.slow_forward_disable);
        mSlow2.setClickable(false);

        mFast2.setImageResource(R.drawable.fast_forward_3);
        mFast2.setClickable(false);
    }

    /**
     * Each call builds a new PlayView, rebinds the player listeners to it and restarts the ruler
     * tick in that order; the listeners need the new view's player.
     */
    private void init() {
        // 添加playback view
        addPlaybackViewToContent();

        intListeners();

        // 更新进度条,有即时性要求.频率得变化很快
        startTimer();
    }

    // 延时查询录像文件任务
    private Handler _Handler;
    /**
     * The one pending delayed search; safeSearchFiles replaces it.
     */
    private Runnable searchRunnable;

    void safeSearchFiles(final long beginTime, final long endTime) {
        // Debounce: a pending search is dropped, so only the last call's range is searched.
        // Example: two drags 200 ms apart search only the second range, 500 ms after it.
        _Handler.removeCallbacks(searchRunnable);
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                KLog.i(true);
                searchFiles(beginTime, endTime);
            }
        };
        _Handler.postDelayed(searchRunnable, 500);

        // The pause buttons are unchecked at once, ahead of the delayed search.
        setPauseChecked(false);
        KLog.i(debug, "mPause.setChecked(false)");
    }

    private Runnable playRunnable;

    /**
     * Asks every device in the device list to log in, then plays; playBack itself goes ahead only
     * if the device handle is not -1.
     */
    void safePlayBack(long nowdate) {
        KLog.i(debug, KLog.wrapKeyValue("nowdate", nowdate));
        loginDevice();
        playBack(nowdate);
    }

    void playBack(long nowdate) {
        synchronized (lock) {
            // Any current stream is stopped first. When the PlayView shows mPlaybackchannel, its
            // handle becomes -1 and a new stream is opened below; otherwise the existing stream is
            // resumed.
            showLoadingView();
            stopPlayBack();
            KLog.i(debug, KLog.wrapKeyValue("nowdate", nowdate));

            // A negative position, such as the -1 that getPlayBackBean sets when no state was
            // saved, leaves only the loading view shown.
            if (nowdate >= 0) {
                if (mPlaybackchannel != null && mPlayView != null && playerWrapper != null) {
                    // The channel's own lock is held as well while its stream handle and last
                    // error are changed.
                    synchronized (mPlaybackchannel.getLock()) {
                        mPlayView.setmChannelInfoBean(mPlaybackchannel);
                        // A -1 device handle means the device is not connected yet; nothing is
                        // started, and a login event can restart the search later.
                        final int ulDeviceHandle = DeviceHandleManager.getInstance().getDeviceHandle(mPlaybackchannel);
                        int playBackStream = mPlaybackchannel.getPlayBackStream();
                        if (ulDeviceHandle != -1) {

                            int nChannelId = mPlaybackchannel.getChannel();

                            /* 回放 */
                            KLog.i(debug, "getPlayBackTime()");
                            long[] time = getPlayBackTime(nowdate);

                            if (time != null) {
                                // Only past records exist: the overlay is hidden without
                                // unchecking pause, and PAUSE_PLAY shows the no-video toast.
                                if (hasNoPlaybackRight(time)) {
                                    hideLoadingView(false);
                                    mPlayBackHandler.sendEmptyMessage(PAUSE_PLAY);
                                    KLog.i(debug, "pause play");
                                    return;
                                }

                                // The position is in a gap, so playback jumps to the next record's
                                // start. Example: with records [100, 200) and [300, 400), position
                                // 250 gives {300, 400, -1} and plays 300 to 400.
                                if (time[2] < 0) {
                                    nowdate = time[0];
                                    PlayBackActFrag.mNowdate = nowdate;
                                }
                                int ret = 0;
                                if (getUlStreamHandle() == -1) {
                                    MutableInteger ulStreamHandle = new MutableInteger(-1);
                                    // Plays from nowdate until the end of the chosen record. The
                                    // handle comes back through ulStreamHandle and is stored on
                                    // the channel even when ret is non-zero.
                                    ret = playerWrapper.PlayBackByTimeEx(ulDeviceHandle,
                                            nChannelId, playBackStream, nowdate, time[1], ulStreamHandle);
                                    // Stored so showError(false) can show the text for this code.
                                    mPlaybackchannel.setLastError(ret);

                                    KLog.iKV(debug, "ret", ret);

                                    int playBackUlStreamHandle = ulStreamHandle.getValue();
                                    KLog.iKV(debug, "playBackUlStreamHandle", playBackUlStreamHandle);
                                    mPlaybackchannel.setPlayBackUlStreamHandle(playBackUlStreamHandle);

                                    if (ret != 0) {
                                        KLog.e(debug, "playback failed");
                                        mErrorHander.removeCallbacks(mErrorHanderRunnable);
                                        // A failed start posts the error at once instead of
                                        // waiting for the timeout.
                                        mErrorHander.post(mErrorHanderRunnable);
                                    }
                                } else {
                                    // A stream is already open: the view resumes, the speed is
                                    // applied again (which also restarts the ticks), and the ruler
                                    // moves to the position.
                                    mPlayView.onPlaybackResumeView();
                                    setPlaySpeedWithTimer(mPlayBackSpeed);// 再倍速一次
                                    updateRuleView(nowdate);
                                    KLog.i(debug, "call updateRuleView");
                                }
                                // A failed start keeps the loading view and its posted error.
                                if (ret == 0) {
                                    mErrorHander.removeCallbacks(mErrorHanderRunnable);
                                    // The stream started, so the timeout is cancelled and the
                                    // pause buttons are unchecked.
                                    hideLoadingView(true);
                                }
                            } else {
                                // No records at all: the first time is let through, any later time
                                // counts as a failed query.
                                if (isFirst) {
                                    isFirst = false;
                                } else {
                                    queryFailed();
                                }
                            }

                        }
                    }
                }
                KLog.i(debug, "End");
            }
        }
    }

    private boolean hasNoPlaybackRight(long[] time) {
        KLog.i(debug);
        // The field is reset on each call, so it always reflects the latest result.
        hasNoPlaybackRight = false;
        // All three values are -1 only in the only-past-records result of getPlayBackTime; a gap
        // result keeps a real begin time.
        if (time[0] < 0 && time[1] < 0 && time[2] < 0) {
            hasNoPlaybackRight = true;
        }

        return hasNoPlaybackRight;
    }

    void updateRuleView(long time) {
        if (mRulerView != null) {
            // The time is in seconds and is turned into milliseconds for formatting.
            String stringByFormat = AbDateUtil.getStringByFormat(time * 1000,
                    AbDateUtil.dateFormatYMDHMS);
            mRulerView.setCurrentTime(stringByFormat, true);
        }

        /** 用于在自动获取当前录像时间戳时进行更新 */
        if (!isRuleViewDraging) {
            mNowdate = time;
            KLog.i(debug, KLog.wrapKeyValue("mNowdate", mNowdate));
        }

        // The cover view is hidden only once a stream handle exists.
        if (getUlStreamHandle() != -1) {
            mCoverView.setVisibility(View.GONE);
        }
    }

    private int getUlStreamHandle() {
        int ulStreamHandle = -1;

        if (mPlaybackchannel != null) {
            ulStreamHandle = mPlaybackchannel.getPlayBackUlStreamHandle();
        }

        return ulStreamHandle;
    }

    private Runnable cropScreenRunnable;

    public void safeStopPlayBack() {
        stopPlayBack();
    }

    public void stopPlayBack() {
        // The tick is always stopped, even when no stream is open.
        cancelUpdateRulerView();
        KLog.i(debug, "call cancelUpdateRulerView");

        if (mPlayView != null && playerWrapper != null) {
            // The handle is taken from mPlaybackchannel but stopped and cleared on the PlayView's
            // channel, which are the same object when the view shows that channel.
            ChannelInfoBean channelInfoBean = mPlayView.getmChannelInfoBean();
            if (channelInfoBean != null) {
                int ulStreamHandle = getUlStreamHandle();

                if (ulStreamHandle != -1) {
                    KLog.i(debug, "Start");
                    playerWrapper.stopPlayBackEx(ulStreamHandle, channelInfoBean);
                    channelInfoBean.setPlayBackUlStreamHandle(-1);
                    KLog.i(debug, "End");
                }
            }
        }
    }

    @Override
    public void nativeNotifyLastError(final int errorCode) {
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // Sets the ruler spacing in seconds and updates both time icons, so both layouts show the
        // same scale.
        switch (actionId) {
            case play_back_time_five:
                mRulerView.setSpaceDistanceSeconds(5);
                source.dismiss();
                ivTime.setBackgroundResource(R.drawable.time_scale_5_2);
                ivTime2.setBackgroundResource(R.drawable.time_scale_5_2);
                break;
            case play_back_time_thirty:
                mRulerView.setSpaceDistanceSeconds(30);
                source.dismiss();
                ivTime.setBackgroundResource(R.drawable.time_scale_30_2);
                ivTime2.setBackgroundResource(R.drawable.time_scale_30_2);
                break;
            case play_back_time_sixty:
                mRulerView.setSpaceDistanceSeconds(60);
                ivTime.setBackgroundResource(R.drawable.time_scale_60_2);
                ivTime2.setBackgroundResource(R.drawable.time_scale_60_2);
                source.dismiss();
                break;
        }
    }

    /**
     * Returns {begin, end, t} when t is inside a record [begin, end), {begin, end, -1} for the
     * nearest later record when t is in a gap, {-1, -1, -1} when only earlier records exist, and
     * null when the list is empty. Example with [100, 200) and [300, 400): 150 gives {100, 200,
     * 150}, 250 gives {300, 400, -1}, and 450 gives {-1, -1, -1}.
     */
    long[] getPlayBackTime(long dragingTimeStamp) {
        KLog.i(debug);
        long[] MNOWDATE = new long[3];
        // Starts at the maximum so the first later record always replaces it; later ties are not
        // taken because the comparison is strict.
        long tempFlag = Long.MAX_VALUE;
        long tempPlayBackTime[] = null;
        int recordSize = recordBeans.size();
        KLog.iKV(debug, "recordBeans.size()", recordBeans.size());
        RecordBean tempFuter = null;
        long lastRecordEndTime = 0;
        RecordBean tempPast = null;

        for (int i = 0; i < recordSize; i++) {
            final RecordBean recordBean = recordBeans.get(i);

            // A record's end time counts as outside it, so t equal to the end falls into the
            // past-record search below.
            if (dragingTimeStamp < recordBean.getlEndTime()
                    && dragingTimeStamp >= recordBean.getlBeginTime()) {
                MNOWDATE[0] = recordBean.getlBeginTime();
                MNOWDATE[1] = recordBean.getlEndTime();
                MNOWDATE[2] = dragingTimeStamp;

                return MNOWDATE;
            }
        }

        for (RecordBean recordBean : recordBeans) {
            long beginTime = recordBean.getlBeginTime();
            // t equal to a begin is normally caught by the first loop; this case only matters for
            // a record whose begin equals its end.
            if (dragingTimeStamp <= beginTime) {
                if (tempFlag > beginTime) {
                    tempFlag = beginTime;
                    tempFuter = recordBean;
                }
            }
            // Keeps the record with the latest end, which only decides whether the all -1 result
            // or null is returned.
            if (dragingTimeStamp >= recordBean.getlEndTime()) {
                if (lastRecordEndTime < recordBean.getlEndTime()) {
                    lastRecordEndTime = recordBean.getlEndTime();
                    tempPast = recordBean;
                }
            }
        }

        if (tempFuter != null) {
            MNOWDATE = new long[3];
            MNOWDATE[0] = tempFuter.getlBeginTime();
            MNOWDATE[1] = tempFuter.getlEndTime();
            MNOWDATE[2] = -1;// 将指示下一段视频的起始地。
            tempPlayBackTime = MNOWDATE;
            if (debug) {
                KLog.i(debug, KLog.wrapKeyValue("playBackTime", MNOWDATE[0]));
            }
        } else if (tempPast != null) {
            KLog.i(debug, "no reccord in the right");
            MNOWDATE[0] = -1;
            MNOWDATE[1] = -1;
            MNOWDATE[2] = -1;
            tempPlayBackTime = MNOWDATE;
        } else {
            KLog.i(debug, "return null");
            tempPlayBackTime = null;
        }

        return tempPlayBackTime;
    }

    @Override
    public void iniTheme() {
    }

    void setPlaySpeed(int speed) {// 设置回放倍速
        if (getUlStreamHandle() != -1 && playerWrapper != null) {
            // Command 6 with the speed code; without an open stream the call is skipped.
            playerWrapper.PlayBackControlEx(mPlaybackchannel, 6, speed);
        }
    }

    /**
     * Applies the speed and restarts the tick at the matching interval, so one ruler second per
     * tick follows the playback rate. Example: 7 ticks every 4000 ms (a quarter of real time), 8
     * every 2000, 9 and any other code every 1000, 10 every 500, and 11 every 250 (four times real
     * time).
     */
    void setPlaySpeedWithTimer(int speed) {
        setPlaySpeed(speed);// 先设置倍速，再启动定时器。
        long updateFrequency = 1000;// 1秒
        cancelUpdateRulerView();
        KLog.i(debug, "call cancelUpdateRulerView");

        switch (speed) {
            case 7:
                updateFrequency = 4 * 1000;
                break;
            case 8:
                updateFrequency = 2 * 1000;
                break;
            case 10:
                updateFrequency = 1000 / 2;
                break;
            case 11:
                updateFrequency = 1000 / 4;
                break;
        }

        cancelUpdateRulerView();
        KLog.i(debug, "call cancelUpdateRulerView");
        mUpdateFreqMills = updateFrequency;
        // The schedule is rebased on now, so a speed change does not cause catch-up ticks.
        mNextUpdateTime = System.currentTimeMillis() + mUpdateFreqMills;
        mHandlerRuler.postDelayed(mRunnableUpdateRuler, mUpdateFreqMills);
    }

    /* 保存录像列表和时间参数 */
    private void setPlayBackBean() {
        // Saves the record list, the three times and the channel in PlayBackManager;
        // getPlayBackBean reads them back after a rebuild.
        PlayBackBean bean = new PlayBackBean(recordBeans, mNowdate8L, mNowdate, mNowdate8R,
                mPlaybackchannel);
        PlayBackManager.getInstance().setPlayBackBean(bean);
    }

    /* 读取保存的录像列表和时间参数 */
    private void getPlayBackBean() {
        PlayBackBean bean = PlayBackManager.getInstance().getPlayBackBean();
        if (bean != null) {
            // Restores the state saved by setPlayBackBean. Without a saved bean every time becomes
            // -1, so onResumeToPlay and playBack do nothing.
            recordBeans = bean.getmRecordBeans();
            mNowdate8L = bean.getmNowdate8L();
            mNowdate = bean.getmNowdate();
            mNowdate8R = bean.getmNowdate8R();
            mPlaybackchannel = bean.getmPlaybackchannel();
        } else {
            recordBeans = new ArrayList<>();
            mNowdate8L = -1;
            mNowdate = -1;
            mNowdate8R = -1;
            mPlaybackchannel = null;
        }
        if (mPlaybackchannel != null) {
            mWindowsText.setText(mPlaybackchannel.getVideoChlDetailInfoBean().getSzChlName());
        }
    }

    @Override
    public void nativeNotifyDecodeVideoDataSuccess() {
        KLog.i(debug);
        // On decode success the ruler is synced with the player and the tick is restarted at the
        // current speed.
        onPlaybackSucceed();
    }

    private void onPlaybackSucceed() {
        /** 进度条有即时性要求.频率得变化很快 */
        updateRulerViewBySDK();
        setPlaySpeedWithTimer(mPlayBackSpeed);
    }

    @Override
    public void onPause() {
        KLog.i(debug);
        // After a failed query nothing is paused or saved, and onResume then does not restart
        // playback either.
        if (!mQueryFailed) {
            showLoadingView();
            // Pauses the stream, sets the speed back to 9 and stops the tick.
            clickApbpPause(true);
            apbVideoCheckBox.setChecked(false);
            pauseViewBackgroud();
            // Saved before the event below and before super.onPause, so the state is stored even
            // if the fragment is destroyed next.
            setPlayBackBean();
            KLog.i(debug, KLog.wrapKeyValue("getUlStreamHandle()", getUlStreamHandle()));
            logPlayBackChannel();
        }
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_PLAYBACK_DESTROY, null));
        super.onPause();
    }

    void pauseViewBackgroud() {
        if (mPlayView != null) {
            mPlayView.onPlaybackPauseView();
        }
    }

    private void onResumeToPlay() {
        // Only a known position is resumed. init builds a new PlayView each time, and playBack is
        // called directly, without safePlayBack's login request.
        if (mNowdate > 0) {
            init();
            resumeView();
            updateRuleView(mNowdate);// 刷新一次进度条
            KLog.i(debug, "call updateRuleView");

            playBack(mNowdate);

        }
    }

    void resumeView() {
        if (mPlayView != null) {
            mPlayView.onPlaybackResumeView();
            // Controls are enabled only when a player view exists.
            setQuerySucceedButtonState();
        }
    }

    @Override
    public void onResume() {
        KLog.i(debug);
        // The create event is posted on every resume, matching the destroy event posted in
        // onPause.
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_PLAYBACK_CREATE, null));
        super.onResume();

        // 设置屏幕方向
        if (SharedXmlUtil.getInstance(getActivity()).read("isportrait", true)) {
            AbScreenUtil.setPortrait(getActivity());
        } else {
            AbScreenUtil.setDefaultScreen(getActivity());
        }
        if (!mQueryFailed) {
            onResumeToPlay();
        }

        speedtext();
        if (mScreenWidth > mScreenHeight) {
            // In landscape the toolbar is shown and its auto-hide timer starts.
            showBottomTool();
        }

    }

    public void speedtext() {
        // The label text comes from ErrorCodeUtils for the current speed code.
        mspeed.setText(ErrorCodeUtils.getSpeedText(getActivity(), mPlayBackSpeed));
    }

    @Override
    public List<RecordBean> getVideoInfoList(String nas, boolean ishd) {
        // Both arguments are ignored and the live list is returned, so later searches change what
        // the caller sees.
        return recordBeans;
    }

    private void logPlayBackChannel() {
        // getPlayBackBean is non-null here because onPause saves it right before this call.
        if (PlayBackManager.getInstance().getPlayBackBean().getmPlaybackchannel() != null) {
            KLog.i(debug);
        }
    }

    private void loginFail(ViewMessage viewMessage) {
    }

    void loginDevice() {
        KLog.i(debug);
        // Every device in the list is asked to log in, not just the playback channel's device.
        List<DeviceInfoBean> deviceInfoBeans = DeviceListManager.getInstance().getDeviceList();
        DeviceManager.getInstance().loginDevices(deviceInfoBeans, true);

    }

    @Override
    public void onRulerDragComplete(long time) {
        KLog.i(debug, KLog.wrapKeyValue("time", time));
        // The flag is cleared before dragToPlayback, so the following ruler and mNowdate updates
        // are no longer held back.
        isRuleViewDraging = false;
        dragToPlayback(time);
    }

    @Override
    public void onRulerIsDragIng() {
        KLog.i(debug);
        // Stops ticks and player reads from moving the ruler or mNowdate while the user drags.
        isRuleViewDraging = true;
    }

    /**
     * A drag outside the loaded records recomputes the search range around the drag time and
     * searches again. A drag inside them plays directly. Only a result inside a record (time[2] >
     * 0) posts VIEW_PLAYBACK_BY_TIME.
     */
    private void dragToPlayback(long dragTime) {
        if (mPlaybackchannel != null) {
            // The loading view is shown for every drag; the branches that post nothing do not hide
            // it.
            showLoadingView();
            if (isNeedFindFile(dragTime)) {
                cancelUpdateRulerView();// a tick during the search would play from the old records
                // Only the range is taken from the drag time here; the position used is index 2 of
                // the same result.
                long[] time = TimeFormatePresenter.changeTimeToStartAndEndTime(dragTime);
                mNowdate8L = time[0];
                mNowdate8R = time[1];
                mNowdate = time[2];
                safeSearchFiles(mNowdate8L, mNowdate8R);
            } else {
                if (recordBeans.size() > 0) {
                    long[] time = TimeFormatePresenter.changeTimeToStartAndEndTime(dragTime);
                    mNowdate = time[2];
                    KLog.i(debug, "getPlayBackTime()");
                    time = getPlayBackTime(mNowdate);
                    if (time == null || hasNoPlaybackRight(time)) {
                        KLog.i(debug, "should stop play");
                    } else if (time[2] > 0) {
                        KLog.i(debug, "dragToPlayback call post");
                        post(new ViewMessage(VIEW_PLAYBACK_BY_TIME, mNowdate));
                    }
                } else {
                    KLog.i(debug, "recordBeans.size() < 0");
                }
            }
        }
    }

    /**
     * True while a mobile-data dialog is open. Being static, it lets a rebuilt fragment know that
     * the dialog was open and ask again.
     */
    private static boolean isShowMobileDialog = false;

    private void showAskMobileDialog() {
        // The request is copied into a final local, so the dialog plays the one that was pending
        // when it opened even if mViewMessage changes meanwhile.
        final ViewMessage viewMessage = mViewMessage;
        int network = NetworkUtil.getActiveNetworkType(getActivity());
        KLog.i(debug, KLog.wrapKeyValue("network", network));
        if (!CustomApplication.isAskMobileTraffic && network != ConnectivityManager.TYPE_WIFI) {
            isShowMobileDialog = true;
            DialogUtil.showAskDialog(getActivity(), R.string.net_state, R.string.net_change,
                    R.string.file_confirm, R.string.file_cancel,
                    new DialogUtil.OnClickDialogBtnListenner() {
                        @Override
                        public void onClickDialogBtn(int buttonId) {
                            switch (buttonId) {
                                case 1:// 确认
                                    CustomApplication.isAskMobileTraffic = true;
                                    // The player view is built before the request runs, because
                                    // searchFiles and playBack need it.
                                    init();
                                    prepareToplaybackBytime(viewMessage);
                                    isShowMobileDialog = false;
                                    break;
                                case 2:// 取消
                                    // Declining leaves playback stopped and shows the pause button
                                    // checked.
                                    setPauseChecked(true);
                                    isShowMobileDialog = false;
                                    KLog.i(debug, "mPause.setChecked(true)");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, false);
        } else {
            prepareToplaybackBytime(viewMessage);
        }
    }

    Runnable showBottomToolRunnable = null;

    void clickMenu() {
        // Asks the host to open or close the side menu.
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void clickCameraList() {
        Intent intent = new Intent();
        // The extra tells the opened list that it was started from playback.
        intent.putExtra("fromWhichActivity", "PLAYBACK");
        openAct(intent, CameraLiveOneListAct.class, true);
    }

    void clickTime(View view) {
        // The scale menu opens anchored to the tapped view.
        quickAction.show(view);
        showBottomTool();
    }

    void clickApbSlow() {
        // Audio is switched off and pause unchecked before the speed changes.
        cbVolume.setChecked(false);
        setPauseChecked(false);
        KLog.i(debug, "mPause.setChecked(false)");
        playControlSlow();
        showBottomTool();
    }

    void playControlSlow() {// 减速
        if (mPlayView != null && playerWrapper != null && getUlStreamHandle() != -1) {
            // The lower limit is 7, so from 9 two taps reach the slowest speed; without an open
            // stream neither the speed nor the label changes.
            if (mPlayBackSpeed > 7)
                mPlayBackSpeed--;

            setPlaySpeedWithTimer(mPlayBackSpeed);

            speedtext();
        }
    }

    void clickApbFast() {
        cbVolume.setChecked(false);
        setPauseChecked(false);
        KLog.i(debug, "mPause.setChecked(false)");
        playControlFast();
        showBottomTool();
    }

    void playControlFast() {// 加速
        if (mPlayView != null && playerWrapper != null && getUlStreamHandle() != -1) {

            // The upper limit is 11, two steps above the normal 9.
            if (mPlayBackSpeed < 11)
                mPlayBackSpeed++;

            setPlaySpeedWithTimer(mPlayBackSpeed);

            speedtext();
        }

    }

    void clickApbPlay() {
        playControlPlay();
    }

    void playControlPlay() {// 继续回放。播放
        KLog.i(true, "Start");
        if (mPlayView != null && playerWrapper != null && getUlStreamHandle() != -1) {
            // Command 0 continues playback; it needs an open stream.
            playerWrapper.PlayBackControlEx(mPlaybackchannel, 0, 0);
        }
        KLog.i(true, "End");
    }

    void clickApbpPause(boolean reset) {
        // Both ways reset the speed to normal. reset true pauses, while false restarts the tick at
        // normal speed, refreshes the label and resumes.
        mPlayBackSpeed = 9;
        if (reset) {
            playControlPause();// 暂停
        } else {
            setPlaySpeedWithTimer(mPlayBackSpeed);
            speedtext();
            playControlResume();
        }
    }

    void playControlPause() {// 暂停
        synchronized (lock) {
            if (mPlayView != null && playerWrapper != null && getUlStreamHandle() != -1) {
                // Command 1 pauses the stream; the tick is stopped even without a stream, so the
                // ruler halts either way.
                playerWrapper.PlayBackControlEx(mPlaybackchannel, 1, 0);
            }
            cancelUpdateRulerView();
            KLog.i(debug, "call cancelUpdateRulerView");
        }
    }

    void playControlResume() {// 恢复
        synchronized (lock) {
            if (mPlayView != null && playerWrapper != null && getUlStreamHandle() != -1) {
                // Command 2 resumes, and the tick is restarted at the current speed.
                playerWrapper.PlayBackControlEx(mPlaybackchannel, 2, 0);
                setPlaySpeedWithTimer(mPlayBackSpeed);
            }
        }
    }

    void clickApbScreenShots() {
        if (getUlStreamHandle() != -1 && mPlayView != null && playerWrapper != null) {
            // While the loading view is visible there is no image to capture, so only a toast is
            // shown.
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                ToastUtil.longShow(getActivity(), R.string.no_play);
                KLog.i(debug, "loadingView is visible ");
                return;
            }
            DialogUtil.showProgressDialog(getActivity());
            MediaPlayer mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The shutter sound plays from a raw resource; the player is released when it
            // finishes, or at once if setup throws.
            AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.shutter);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } catch (Exception e) {
                KLog.i(debug);
                mMediaPlayer.release();
            }

            // A pending capture is replaced, so quick repeated taps give one capture 500 ms after
            // the last tap. The shots preference, default 1, is passed to the capture.
            _Handler.removeCallbacks(cropScreenRunnable);
            cropScreenRunnable = new Runnable() {
                @Override
                public void run() {
                    ScreenshotUtil.screenShots(SharedXmlUtil.getInstance(getActivity()).read("shots", 1), mPlayView);
                }
            };
            _Handler.postDelayed(cropScreenRunnable, DELAY_TO_PRESSTIME);
        }
        showBottomTool();
    }

    void clickApbSearch() {
        // The button stays disabled until one of the dialog buttons enables it again, which blocks
        // a second dialog.
        searchBtn.setEnabled(false);
        clickApbpPause(true);
        KLog.i(debug, "Start");

        final Context context = getActivity();
        TextView tv = new TextView(context);
        // mNowdate is in seconds, so it is turned into milliseconds to fill the dialog.
        String initDateTime = AbDateUtil.getStringByFormat(mNowdate * 1000, "yyyy年MM月dd日 HH:mm");
        /*
         * 当前回放时间作为对话框的初始值
         */
        dateTimePicKDialog = new DateTimePickDialogUtil(context, initDateTime);
        final AlertDialog dialog = dateTimePicKDialog.dateTimePicKDialog(tv);

        dialog.setCancelable(false);
        dialog.setButton(getActivity().getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int which) {
                        KLog.i(debug);
                        String dialogTime = dateTimePicKDialog.getDialogTime();
                        if (debug) KLog.i(debug, KLog.wrapKeyValue("dialogTime", dialogTime));
                        searchBtn.setEnabled(true);
                        // 停止录像
                        apbVideoCheckBox.setChecked(false);
                        // The chosen time is handled like a ruler drag: setting the drag flag
                        // first stops ticks from changing the position, then onRulerDragComplete
                        // searches or plays.
                        onRulerIsDragIng();
                        // The parsed time is in milliseconds and is stored in seconds.
                        mNowdate = DateTimeUtil.str2ts(dialogTime) / 1000;
                        if (debug)
                            KLog.i(debug, KLog.wrapKeyValue("mNowdate", mNowdate));
                        onRulerDragComplete(mNowdate);
                    }

                });
        dialog.setButton2(getActivity().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int which) {
                        searchBtn.setEnabled(true);
                        // Cancelling resumes at normal speed, since opening the dialog paused
                        // playback.
                        clickApbpPause(false);
                        dialog.dismiss();
                    }
                });

        showBottomTool();
    }

    /**
     * Recording starts only on an open stream; a failed start unchecks the box and shows the
     * failure. Stopping always calls stopRecordEx, but a file-manager entry is written only when
     * recordTime shows a recording was started. Path and time are then reset.
     */
    void clickApbVideo(boolean isChecked) {
        setVideoView(isChecked);
        if (isChecked) {
            if (getUlStreamHandle() != -1 && mPlayView != null && playerWrapper != null) {
                // The file name from MediaFileUtil gets an .mp4 suffix. The same path and start
                // time are put on the channel before startRecordEx is called.
                recordPath = MediaFileUtil.getRecordFilePath(true) + ".mp4";
                recordTime = MediaFileUtil.getCurrentTime();
                mPlaybackchannel.mRecordPath = recordPath;
                mPlaybackchannel.mRecordTime = recordTime;

                int ret = playerWrapper.startRecordEx(1, mPlaybackchannel);
                if (ret != 0) {
                    // A failed start clears recordTime and unchecks the box, so the stop branch
                    // writes no entry.
                    recordTime = -1;
                    apbVideoCheckBox.setChecked(false);
                }

                ToastUtil.show(getActivity(), ret == 0 ? R.string.al_Record_start : R.string.al_Record_fail,
                        DELAY_TO_PRESSTIME);

                KLog.i(debug, KLog.wrapKeyValue("startRecordEx", ret));
            }
        } else {
            if (mPlayView != null && playerWrapper != null) {
                KLog.i(debug);
                playerWrapper.stopRecordEx();
                ToastUtil.show(getActivity(), R.string.al_Record_end, DELAY_TO_PRESSTIME);

                if (recordTime != -1) {
                    // The entry is keyed by today's date, parsed from a yyyy/MM/dd string, and
                    // also gets the current time in ms and the file path.
                    long time = TimeFormatePresenter.getStrinTimeToLongTimeDay(AbDateUtil.getStringByFormat(
                            System.currentTimeMillis(), "yyyy/MM/dd"));
                    long timeMillis = System.currentTimeMillis();
                    KLog.i(debug, KLog.wrapKeyValue("timeMillis", timeMillis));
                    FileManagerBean fileManagerBean = new FileManagerBean(time + "", timeMillis,
                            recordPath, 2, false, false);
                    LocalDataModel.getInstance(getActivity()).mFmdao.imInsert(fileManagerBean);
                    // Reset so a second stop without a new start writes no duplicate entry.
                    recordPath = "";
                    recordTime = -1;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Background tasks tagged playBack_task are cancelled, the view stops playback,
        // keep-screen-on is released and audio is stopped.
        BackgroundExecutor.cancelAll("playBack_task", true);
        if (mPlayView != null) {
            mPlayView.onPlayBackStopView();
        }
        KLog.i(debug);
        AbScreenUtil.setScreenKeepOn(getActivity(), false);
        clearUp();
        // The tick is removed before the ruler is destroyed, so no tick can reach a destroyed
        // ruler.
        mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
        mRulerView.destroy();
        // The static reference is cleared so the next fragment builds its own view.
        mPlayView = null;
        super.unRegister();
        super.onDestroy();
    }

    void clearUp() {
        // Only audio output is stopped.
        clickApbVolume(false);
    }

    private void cancelUpdateRulerView() {
        KLog.i(debug);
        // The tick stops until setPlaySpeedWithTimer or startTimer posts it again.
        mHandlerRuler.removeCallbacks(mRunnableUpdateRuler);
    }

    void clickApbVolume(boolean checked) {
        KLog.i(debug);
        checkAudioBackgroud(checked);

    }

    void checkAudioBackgroud(boolean checked) {
        if (playerWrapper != null) {
            synchronized (lock) {
                // Audio is turned on or off only while a stream is open.
                if (getUlStreamHandle() != -1) {

                    if (!checked) {
                        // Both the player's audio and the local PCM output are stopped.
                        playerWrapper.stopPlayAudioEx(getUlStreamHandle());
                        PCMUtil.getInstance().stopPlayAudio();
                    } else {

                        if (getUlStreamHandle() != -1) {
                            playerWrapper.setNotifyListener(new PlayerWrapper.OnNotifyListener() {
                                @Override
                                public void onNotify(DeviceInfoBean bean) {
                                }

                                @Override
                                public void nativeNotifyVideoChlDetailInfo(String devID, int nChn,
                                                                           int nAudioVolume, VideoChlDetailInfoBean bean) {

                                }

                                @Override
                                public void nativeNotifyExceptionCallBack(int lUserID,
                                                                          int lHandle, int dwType) {
                                }

                                @Override
                                public void nativeNotifyDecodeAudioData(byte[] data, int offset,
                                                                        int size, int PTS) {
                                    // Decoded audio goes to PCMUtil as 16-bit PCM at 8000 Hz.
                                    PCMUtil.getInstance().playAudio(data, size, 8000, AudioFormat.ENCODING_PCM_16BIT, null);
                                }
                            });

                            // The listener is set before audio starts, so the first decoded audio
                            // already has a receiver.
                            playerWrapper.startPlayAudioEx(getUlStreamHandle());
                            KLog.i(debug, "End");

                        }
                    }
                }

            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenWidth = AbScreenUtil.getScreenWidth(getActivity());
        mScreenHeight = AbScreenUtil.getScreenHeight(getActivity());
        // Landscape hides the portrait menu and title, shows the side controls and copies the
        // pause state into mPause2. The video height becomes the screen height minus the
        // MainActFrag margin, and the toolbar auto-hide starts.
        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            AbScreenUtil.setFullScreen(getActivity());

            linearLayout_menu2.setVisibility(View.GONE);
            menu_title.setVisibility(View.GONE);

            bottom_menu_left.setVisibility(View.VISIBLE);
            mPause2.setChecked(mPause.isChecked());
            menu_bottom.setAlpha(0.8f);

            /* 设定视频窗口宽和高 */
            ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
            lp.height = mScreenHeight - MainActFrag.dip2px20;
            viewGroup.setLayoutParams(lp);

            showBottomTool();
        } else {
            // Portrait reverses this, copies the pause state back into mPause and returns to a
            // square video area sized by the screen width.
            AbScreenUtil.clearFullScreen(getActivity());

            linearLayout_menu2.setVisibility(View.VISIBLE);
            menu_title.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.VISIBLE);
            bottom_menu_left.setVisibility(View.GONE);
            mPause.setChecked(mPause2.isChecked());
            menu_bottom.setAlpha(1.0f);

            /* 设定视频窗口宽和高 */
            ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
            lp.height = mScreenWidth;
            viewGroup.setLayoutParams(lp);
        }

        // The player view and the overlay take the new screen width, so they fill the resized
        // area.
        if (mPlayView != null) {
            ViewGroup.LayoutParams lp = mPlayView.getLayoutParams();
            lp.width = mScreenWidth;
            mPlayView.setLayoutParams(lp);
        }

        if (loadingView != null) {
            ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
            lp.width = mScreenWidth;
            loadingView.setLayoutParams(lp);
        }

    }

    void showBottomTool() {
        // Only landscape hides the toolbar automatically; in portrait this method does nothing.
        if (mScreenWidth > mScreenHeight) {
            KLog.i(true);
            if (mBottom != null) {
                if (mBottom.getVisibility() != View.VISIBLE)
                    mBottom.setVisibility(View.VISIBLE);
                // Each call restarts the 3-second countdown, so the bar stays while the user keeps
                // touching.
                if (showBottomToolRunnable != null)
                    mhander.removeCallbacks(showBottomToolRunnable);
                showBottomToolRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The orientation is checked again when the timer fires, so a rotation
                        // back to portrait within the delay keeps the bar visible.
                        if (mScreenWidth > mScreenHeight) {
                            if (mBottom != null) {
                                mBottom.setVisibility(View.GONE);
                                quickAction.dismiss();
                            }
                        }
                    }
                };
                mhander.postDelayed(showBottomToolRunnable, HIDE_TOOLBAR_TIME_DELAY);
            }
        }
    }

    Handler mhander = new Handler();

    private void initViews() {

        // 设定视频窗口宽和高
        ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
        // The video area is made square, as wide as the screen, so mScreenWidth must already be
        // set.
        lp.height = mScreenWidth;
        viewGroup.setLayoutParams(lp);
    }

    /**
     * 同步暂停控件
     *
     * @param checked
     */
    void setPauseChecked(boolean checked) {
        mPause.setChecked(checked);
        mPause2.setChecked(checked);
    }

    /**
     * Zero until main reads the screen size; onConfigurationChanged refreshes both after rotation.
     */
    int mScreenWidth = 0;
    int mScreenHeight = 0;
    /**
     * Null until addPlaybackViewToContent runs; every method that uses it checks for null first.
     */
    private PlayLoadingView loadingView;
}
