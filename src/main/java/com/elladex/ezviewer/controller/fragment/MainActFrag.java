/*
 * Keeps two parallel lists, the channels and their play windows, and rebuilds the windows from the
 * channels whenever the channels change. startPlay and removeWindows set mChannels; refresh then
 * reuses or creates a PlayContainView for each channel, and initScreenMode lays out the pages and
 * moves the focus. The focus lives in the static mFocusIndex: indexPlayViewFocus pushes it to the
 * windows, queries the focused stream's capabilities and syncs the tool checkboxes through
 * refreshCustomlv. Bus messages in onEventMainThread drive taps, drags, stream changes and device
 * login or removal, and every grid change is saved to preferences so that restoreChannels can
 * rebuild the grid.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.viewpager.FlowIndicator;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.AlarmOutAct;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ScreenshotUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.PageBuilder;
import com.quavelio.jitter.view.PlayContainView;
import com.quavelio.jitter.view.PlayLoadingView;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINSUCCESS;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_PLAYBACK_CREATE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_PLAYBACK_DESTROY;
import static com.elladex.base.eventbus.conster.ViewEventConster.DEFAULT_GESTURE_LONG_CLICK;
import static com.elladex.base.eventbus.conster.ViewEventConster.SWITCH_STREAM;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_CLICK_PLAYING;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_DOUBLE_CLICK_PLAYING;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_LIVEONE_TIMES;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_DEVICE_DELETE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_MALIU_CHANGE_AUTO;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_ZOOM;

/**
 * The live section: the channels of RealPlayChannelManager played in a grid of windows (1, 4, 9
 * or 16 a page), the tools acting on the focused window, and the PTZ menu. Streams stop while
 * the section is hidden or paused; the grid's channels are kept for the next start.
 */
public class MainActFrag extends FragBase implements DragDropPageView.OnPageListener {

    /**
     * Passed to KLog.i in getStreamCfg to turn on the stream query log.
     */
    private static final boolean debug = true;
    /**
     * Preference keys written by saveRealWhenAppKilled and read back by restoreChannels.
     */
    private static final String KEY_CHANNELS = "liveChannels";
    private static final String KEY_FAVOR_MODE = "liveFavorMode";

    /** The grid window (idInGrid) and the list index of the focused window. */
    public static int mFocusIdInGrid;
    /**
     * mFocusIndex can point past the end of the list after the grid shrinks; focusWindow then
     * returns null, and refresh resets it to 0.
     */
    public static int mFocusIndex;
    /** 20 dp in pixels. */
    public static int dip2px20;

    /**
     * None of these view fields is assigned in this class; init dereferences mPageview and
     * mPtzMenu, so they must be bound before init runs.
     */
    View videoLaggyHintRl;
    View mCoverView;
    CheckBox cbMaLiu;
    View mMainMenu;
    CheckBox chk_Record;
    FlowIndicator mFlowIndicator;
    View videoLaggyDelete;
    View mMainCamera;
    DragDropPageView mPageview;
    View mRelative1;
    View mCoverMenu2;
    View mBottom;
    View btSwitch;
    View mPageviewContanner;
    TextView videoLaggyHint;
    CheckBox chk_Stream;
    ViewGroup HorizontalScrollView;
    CheckBox chk_PlayAudio;
    ViewGroup mViewGroup;
    ViewGroup mPtzMenu;
    CheckBox _YunTaiCheckBox;
    TextView mMainTitle;

    // Both lists are replaced whole, never changed, so the background methods can walk them.
    private volatile List<ChannelInfoBean> mChannels = new ArrayList<ChannelInfoBean>();
    /**
     * After refresh, mWindows holds one window for each entry of mChannels, in the same order.
     */
    private volatile List<PlayContainView> mWindows = new ArrayList<PlayContainView>();
    /**
     * The number of windows a page holds; a window's page is its slot divided by mMode, so slot 5
     * with mode 4 is on page 1.
     */
    private volatile int mMode = 4;
    // The split a double tap goes back to from one window.
    private int mLastMode = 4;
    /**
     * A counter that gives each new window its play view id; focusById looks windows up by that
     * id.
     */
    private int mPlayViewId;
    // False when the focused channel has a single stream: HD is disabled.
    private volatile boolean mStreamSwitchable = true;
    /**
     * Set in init from the PTZ menu layout.
     */
    private EditText mPresetNo;

    /** Reports one window's stream result to its loading view. */
    private class WindowListener implements OnPlayViewStateChangeListener {

        /**
         * Assigned right after the window is built, because the window takes this listener in its
         * constructor.
         */
        PlayContainView window;

        @Override
        public void onPlayFail(int errorCode) {
            // A failure turns the loading view into an error message that shows the text for the
            // player's error code.
            setLoadingText(window.getLoadingView(),
                    ErrorCodeUtils.getStringByErrorCode(CustomApplication.getInstance(), errorCode, true));
        }

        @Override
        public void onPlayOk() {
            hideLoadingView(window);
        }
    }

    void init() {
        // Rounds to the nearest pixel; a density of 1.5 gives 30 + 0.5 = 30.5, which truncates to
        // 30.
        dip2px20 = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        mPageview.setOnPageListener(this);
        View.OnClickListener ptzMenu = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPtzMenu(v);
            }
        };
        mPtzMenu.findViewById(R.id.liveFocusPlus).setOnClickListener(ptzMenu);
        mPtzMenu.findViewById(R.id.liveFocusMinus).setOnClickListener(ptzMenu);
        mPtzMenu.findViewById(R.id.livePresetGo).setOnClickListener(ptzMenu);
        mPresetNo = (EditText) mPtzMenu.findViewById(R.id.livePresetNo);

        // The manager's channels come first; if it has none, the saved rows are restored; if those
        // are empty too, nothing plays.
        List<ChannelInfoBean> channels = RealPlayChannelManager.getInstance().getChannels();
        if (channels.isEmpty()) {
            channels = restoreChannels();
        }
        if (!channels.isEmpty()) {
            // The network type decides only whether the laggy-video hint shows.
            startPlay(channels, isWifi());
        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }

    public void onEventMainThread(ViewMessage msg) {
        switch (msg.event) {
            case VIEW_MESSAGE_LIVEONE_TIMES:
                // Plays the manager's current channel list again from scratch, stopping the old
                // windows first.
                startPlay(RealPlayChannelManager.getInstance().getChannels(), isWifi());
                break;
            case VIEW_CLICK_PLAYING:
                focusById((Integer) msg.data);
                break;
            case VIEW_DOUBLE_CLICK_PLAYING:
                doubleClick();
                break;
            case DEFAULT_GESTURE_LONG_CLICK:
                // A long press starts dragging that window to another slot.
                mPageview.startDrag((PlayContainView) msg.data);
                break;
            case VIEW_POST_EVENT_ZOOM:
                updateScroll();
                break;
            case VIEW_POST_EVENT_MALIU_CHANGE_AUTO:
                streamChanged((ChannelInfoBean) msg.data);
                break;
            case SWITCH_STREAM:
                showLoadingView(((PlayView) msg.data).getmPlayContainView());
                break;
            case APIEVENT_DEVICE_LOGINSUCCESS:
                deviceLoggedIn((DeviceInfoBean) msg.data);
                break;
            case VIEW_POST_DEVICE_DELETE:
                // With a null window, windows are removed only when their device id matches.
                removeWindows(((DeviceInfoBean) msg.data).getDeviceId(), null);
                break;
            case APIEVENT_PLAYBACK_CREATE:
                // Live streams stop while playback is open, and they resume when it closes, but
                // only if this section is shown.
                stopPlayViews();
                break;
            case APIEVENT_PLAYBACK_DESTROY:
                if (!isHidden()) {
                    resumePlayViews();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops every window; showing plays only the windows of the current page.
        if (hidden) {
            stopPlayViews();
        } else {
            resumePlayViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumePlayViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every window, which through stopView also ends any recording and audio.
        stopPlayViews();
    }

    /* ------------------------------ clicks ------------------------------ */

    void ClickMainMenu() {
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void clickDevices() {
        openAct(CameraLiveListAct.class, true);
    }

    void deleteLaggyHint() {
        videoLaggyHintRl.setVisibility(View.GONE);
    }

    void clickCropScreenBtn() {
        PlayView view = playingFocus();
        if (view != null) {
            DialogUtil.showProgressDialog(mActivity);
            ScreenshotUtil.playShutter(mActivity);
            // The shot count is read from the "shots" preference and defaults to 1.
            ScreenshotUtil.screenShots(SharedXmlUtil.getInstance(mActivity).read("shots", 1), view);
        }
    }

    void clickAlarmOut() {
        ChannelInfoBean channel = focusChannel();
        // The checks run in order: a focused channel must exist first, and then it must be logged
        // in.
        if (channel == null) {
            ToastUtil.shortShow(mActivity, R.string.no_play);
        } else if (!channel.isLogin()) {
            ToastUtil.shortShow(mActivity, R.string.play_back_not_found_device);
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceIDS", channel.getDeviceId());
            openAct(intent, AlarmOutAct.class, true);
        }
    }

    /** The next split: 1, 4, 9, 16, then 1 again. */
    void clickSwitch() {
        // Only splits above 1 are remembered. For example, 4 to 9 sets mLastMode to 9, 9 to 16
        // sets it to 16, and 16 to 1 leaves it at 16, so a double tap on the single window goes
        // back to 16.
        int next = mMode == 1 ? 4 : mMode == 4 ? 9 : mMode == 9 ? 16 : 1;
        if (next != 1) {
            mLastMode = next;
        }
        initScreenMode(next);
    }

    // The checked-change handlers also run when refreshCustomlv sets a box to the focused
    // window's state; they act only when the box differs from that state.

    void clickCloudControl(boolean isChecked) {
        PlayContainView focus = focusWindow();
        // PTZ cannot be turned on without a focused window. Unchecking the box calls this again
        // with false, and that call hides the menu.
        if (focus == null && isChecked) {
            ToastUtil.shortShow(mActivity, R.string.no_play);
            _YunTaiCheckBox.setChecked(false);
            return;
        }
        if (focus != null) {
            focus.getPlayView().setYunTaiEnable(isChecked);
        }
        // The menu follows the box even when no window has focus.
        mPtzMenu.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Paging is locked while any window has PTZ on.
        updateScroll();
    }

    void checkPlayAudioBtn(boolean isChecked) {
        PlayContainView focus = focusWindow();
        ChannelInfoBean channel = focusChannel();
        // Since && binds tighter than ||, this returns when the box already matches the channel's
        // speaking state, or when there is no channel and the box is being cleared. With no
        // channel and a check, playingFocus returns null and the box is cleared.
        if (channel != null && isChecked == channel.isSpeaking || channel == null && !isChecked) {
            return;
        }
        if (!isChecked) {
            // A channel exists on this path, so focus is not null.
            focus.getPlayView().stopPlayAudio();
        } else if (playingFocus() == null) {
            chk_PlayAudio.setChecked(false);
        } else {
            // One window speaks at a time.
            for (PlayContainView window : mWindows) {
                window.getPlayView().stopPlayAudio();
            }
            focus.getPlayView().playAudio();
        }
    }

    /** Checked is the main stream (1), unchecked the sub stream (2). */
    void clickMaliuExchange(boolean isChecked) {
        ChannelInfoBean channel = focusChannel();
        // For example, if the channel plays stream 2 and the box is checked, they differ, so the
        // stream switches to 1; when refreshCustomlv sets the box to match the stream, nothing
        // happens.
        if (channel != null && isChecked != (channel.getRealPlayStream() == 1)) {
            setStreamCfgOnBack();
        }
    }

    void checkRecord(boolean isChecked) {
        PlayContainView focus = focusWindow();
        ChannelInfoBean channel = focusChannel();
        // Same early-return rule as checkPlayAudioBtn, applied to the recording state.
        if (channel != null && isChecked == channel.isRecoding || channel == null && !isChecked) {
            return;
        }
        if (!isChecked) {
            stopRecord(focus.getPlayView(), true);
        } else if (playingFocus() == null) {
            chk_Record.setChecked(false);
        } else {
            focus.getPlayView().recordVideo();
            // The box is set to the state recordVideo leaves, so a start that fails clears it
            // again; that re-entry returns early because the state and the box now agree.
            chk_Record.setChecked(channel.isRecoding);
            ToastUtil.shortShow(mActivity, channel.isRecoding ? R.string.al_Record_start : R.string.al_Record_fail);
        }
    }

    /** The PTZ menu: focus + and - (a 200 ms step), go to the typed preset. */
    private void clickPtzMenu(View v) {
        PlayContainView focus = focusWindow();
        if (focus == null) {
            return;
        }
        PlayView view = focus.getPlayView();
        if (v.getId() == R.id.livePresetGo) {
            String no = mPresetNo.getText().toString();
            if (no.length() > 0) {
                view.setYuzhiWei(Integer.parseInt(no));
            }
        } else {
            // Focus mode is switched on before every step.
            view.setSetFocusMode(true);
            if (v.getId() == R.id.liveFocusPlus) {
                view.setFocusPlus();
            } else {
                view.setFocusMinus();
            }
        }
    }

    /* ------------------------------ events ------------------------------ */

    @Override
    public void onPageChanged(int page) {
        mFlowIndicator.setSelection(page);
        PlayContainView focus = focusWindow();
        // The focus stays if it is already on the new page; otherwise it moves to the first window
        // on that page in list order. With mode 4, page 1 holds slots 4 to 7.
        if (focus == null || focus.getSlot() / mMode != page) {
            for (int i = 0; i < mWindows.size(); i++) {
                if (mWindows.get(i).getSlot() / mMode == page) {
                    mFocusIndex = i;
                    break;
                }
            }
            // false because the pager is already on the new page.
            indexPlayViewFocus(false);
        }
        // After the focus settles, other pages pause and this page plays.
        startPausePlayViewsExceptCurrentPage();
    }

    @Override
    public void onDiscard(PlayContainView window) {
        removeWindows(null, window);
    }

    private void focusById(int playViewId) {
        for (int i = 0; i < mWindows.size(); i++) {
            // The loop does not break, but ids are unique because each comes from the mPlayViewId
            // counter, so at most one window matches.
            if (mWindows.get(i).getPlayView().getId() == playViewId) {
                mFocusIndex = i;
                indexPlayViewFocus(false);
            }
        }
    }

    /** A zoomed window zooms back; otherwise the focused window shows alone, or the split comes back. */
    private void doubleClick() {
        PlayContainView focus = focusWindow();
        if (focus == null || isHidden()) {
            return;
        }
        // A zoomed window only resets its scale; the split stays as it is.
        if (focus.getPlayView().getScale() != 1f) {
            focus.getPlayView().resetScale();
        } else if (mMode != 1) {
            // Remembers the current split so the next double tap returns to it.
            mLastMode = mMode;
            initScreenMode(1);
        } else {
            initScreenMode(mLastMode);
        }
    }

    private void streamChanged(ChannelInfoBean channel) {
        for (PlayContainView window : mWindows) {
            // Matches by object identity, so only windows holding this same bean are updated.
            if (channel(window) == channel) {
                // updateStreamDiag gets true only when the stream type is 3.
                window.getPlayView().updateStreamDiag(channel.getRealPlayStream() == 3);
                if (window == focusWindow()) {
                    initMaliuValue(channel.getRealPlayStream());
                }
            }
        }
    }

    /** The device's channels take its logged-in bean; failed windows play again while shown. */
    private void deviceLoggedIn(DeviceInfoBean device) {
        for (ChannelInfoBean channel : mChannels) {
            // Every channel of that device takes the new device bean.
            if (channel.getDeviceId().equals(device.getDeviceId())) {
                channel.setDeviceInfoBean(device);
            }
        }
        // Windows replay only while the section is resumed and shown.
        if (isResumed() && !isHidden()) {
            replayViews();
        }
    }

    /** Takes the given window, or every window of the device, out of the grid. */
    private void removeWindows(String deviceId, PlayContainView window) {
        List<Integer> gone = new ArrayList<Integer>();
        List<ChannelInfoBean> kept = new ArrayList<ChannelInfoBean>();
        List<PlayContainView> windows = mWindows;
        for (int i = 0; i < windows.size(); i++) {
            ChannelInfoBean channel = channel(windows.get(i));
            // With a null deviceId, equals is always false, so only the given window matches; with
            // a null window, only the device id can match.
            if (windows.get(i) == window || channel.getDeviceId().equals(deviceId)) {
                gone.add(i);
            } else {
                kept.add(channel);
            }
        }
        if (!gone.isEmpty()) {
            // The manager and mChannels get the kept list first. stopPlayViewsEx then stops the
            // removed indexes in mWindows, which is still the old list, and its refresh rebuilds
            // the windows from the kept list.
            RealPlayChannelManager.getInstance().setChannels(kept);
            mChannels = kept;
            stopPlayViewsEx(gone);
        }
    }

    /* ------------------------------ UI thread ------------------------------ */

    /** The page dots and the tools follow the focused window. */
    public void refreshCustomlv() {
        mFlowIndicator.setCount(mPageview.getPageCount());
        mFlowIndicator.setSelection(mPageview.getPage());
        PlayContainView focus = focusWindow();
        ChannelInfoBean channel = focusChannel();
        // Each setChecked may fire the matching checked-change handler, which returns early
        // because the box now matches the focused channel.
        chk_Record.setChecked(channel != null && channel.isRecoding);
        chk_PlayAudio.setChecked(channel != null && channel.isSpeaking);
        cbMaLiu.setChecked(channel != null && channel.getRealPlayStream() == 1);
        _YunTaiCheckBox.setChecked(focus != null && focus.getPlayView().isYunTaiEnable());
        updateScroll();
    }

    public void hideLoadingView(PlayContainView pView) {
        pView.getLoadingView().setVisibility(View.GONE);
    }

    /** Plays the windows of the current page: a window without a stream shows its loading view. */
    public void replayViews() {
        for (PlayContainView window : mWindows) {
            // Only windows on the current page are considered.
            if (window.getSlot() / mMode == mPageview.getPage()) {
                // A stream handle of -1 means no stream is open, so the window shows its spinner
                // until it plays or fails.
                if (channel(window).realPlayUlStreamHandle == -1) {
                    showLoadingView(window);
                }
                realPlayStart(window.getPlayView());
            }
        }
    }

    /** Marks the focused window (PTZ stays on it only); with flag the grid turns to its page. */
    public void indexPlayViewFocus(boolean flag) {
        PlayContainView focus = focusWindow();
        for (PlayContainView window : mWindows) {
            window.setFocusedWindow(window == focus);
            if (window != focus) {
                // PTZ is switched off on every window that loses the focus.
                window.getPlayView().setYunTaiEnable(false);
            }
        }
        // 0 when there is no window.
        mFocusIdInGrid = focus == null ? 0 : focus.getSlot();
        if (flag) {
            // With flag true, the pager turns to the page PageBuilder.lastPageIndex gives for the
            // focused slot and the current split.
            mPageview.setPage(PageBuilder.lastPageIndex(mFocusIdInGrid, mMode));
        }
        if (focus != null) {
            // viewType 0 asks for the capabilities of the live stream.
            getStreamCap(mFocusIndex, 0);
        }
        refreshCustomlv();
    }

    /** Makes the grid's windows those of mChannels (keeping windows that stay), then lays them out. */
    public void refresh() {
        List<PlayContainView> windows = new ArrayList<PlayContainView>();
        for (ChannelInfoBean channel : mChannels) {
            PlayContainView window = null;
            for (PlayContainView old : mWindows) {
                // Matches by object identity, so a window is kept only for the same bean object.
                // startPlay copies the references into its new list, so the same beans keep their
                // windows.
                if (channel(old) == channel) {
                    window = old;
                }
            }
            if (window == null) {
                WindowListener listener = new WindowListener();
                // The pre-increment makes the first id 1.
                window = new PlayContainView(mActivity, channel, listener, ++mPlayViewId);
                listener.window = window;
            }
            // The slot is read again from idInGrid on every refresh, so a channel that moves in
            // the grid carries its window to the new slot.
            window.setSlot(channel.getIdInGrid());
            windows.add(window);
        }
        mWindows = windows;
        mPageview.setWindows(windows);
        // Resets the focus when the list has shrunk below it.
        if (mFocusIndex >= windows.size()) {
            mFocusIndex = 0;
        }
        // Applies the current split again so the pager pages the new windows and the focus and
        // tools follow.
        initScreenMode(mMode);
    }

    /** The split: mode windows a page. */
    public void initScreenMode(int mode) {
        mMode = mode;
        mPageview.setPerPage(mode);
        indexPlayViewFocus(true);
    }

    /** Checks HD when the stream is the main one (1). */
    public void initMaliuValue(int maliu) {
        cbMaLiu.setChecked(maliu == 1);
    }

    /** Shows the error text and the retry button on a window's loading view. */
    public void setLoadingText(View view, String errorText) {
        view.setVisibility(View.VISIBLE);
        ((PlayLoadingView) view).setErrorString(errorText);
    }

    public void onSetStreamCfgFinish(int errorcode) {
        // An error code of 0 means success, so no toast is shown.
        if (errorcode != 0) {
            ToastUtil.shortShow(mActivity, ErrorCodeUtils.getStringByErrorCode(mActivity, errorcode, true));
        }
        refreshCustomlv();
    }

    public void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public void showLoadingView(PlayContainView pView) {
        pView.getLoadingView().setVisibility(View.VISIBLE);
        pView.getLoadingView().showLoading();
    }

    public void onCompleteQuery() {
        // HD stays disabled while the focused channel has a single stream.
        cbMaLiu.setEnabled(mStreamSwitchable);
    }

    /* ------------------------------ background ------------------------------ */

    public void realPlayStop(PlayView pView) {
        stopView(pView);
        refreshCustomlv();
    }

    public void resumePlayViews() {
        replayViews();
    }

    public void stopPlayViews() {
        for (PlayContainView window : mWindows) {
            realPlayStop(window.getPlayView());
        }
    }

    /** The streams of channel of window indexOfViewType (viewType 0: live); fewer than two: no HD switch. */
    public void getStreamCfg(int indexOfViewType, int viewType, ArrayList<CustomStreamBean> videoCustomData, VideoStreamBean videoSource) {
        List<PlayContainView> windows = mWindows;
        // Returns when the grid has shrunk below this index between the request and now.
        if (indexOfViewType >= windows.size()) {
            return; // the grid changed meanwhile
        }
        PlayView view = windows.get(indexOfViewType).getPlayView();
        ChannelInfoBean channel = view.getmChannelInfoBean();
        int ret = view.mPlayer.getStreamCfg(channel.getDeviceInfoBean().getlUserID(), channel.getChannel(),
                videoCustomData, videoSource);
        KLog.i(debug, KLog.wrapKeyValue("viewType", viewType) + KLog.wrapKeyValue("ret", ret)
                + KLog.wrapKeyValue("streams", videoCustomData.size()));
        // For example, a query returning 0 with one stream gives false; with two streams it gives
        // true; any nonzero result leaves the switch enabled.
        mStreamSwitchable = ret != 0 || videoCustomData.size() > 1;
        onCompleteQuery();
    }

    /** Stops the windows at these indexes and drops from the grid those whose channel left it. */
    public void stopPlayViewsEx(List<Integer> selectedIndexList) {
        List<PlayContainView> windows = mWindows;
        for (int index : selectedIndexList) {
            // These indexes refer to mWindows as it was before refresh replaces it.
            stopView(windows.get(index).getPlayView());
        }
        refresh();
        // Saved after refresh so the stored rows match the new mChannels.
        saveRealWhenAppKilled();
    }

    /** The windows of other pages stop drawing; those of the current page play. */
    public void startPausePlayViewsExceptCurrentPage() {
        int page = mPageview.getPage();
        for (PlayContainView window : mWindows) {
            // For example, with mode 4 and page 0, every window in slot 4 or higher pauses.
            if (window.getSlot() / mMode != page) {
                window.getPlayView().onRealPlayPauseView();
            }
        }
        replayViews();
    }

    public void getStreamCap(int indexOfViewType, int viewType) {
        getStreamCfg(indexOfViewType, viewType, new ArrayList<CustomStreamBean>(), new VideoStreamBean());
    }

    public void realPlayStart(PlayView pView) {
        // Memory is accounted for the channel before its view resumes.
        MemoryManager.getInstance().calculateMemory(pView.getmChannelInfoBean());
        pView.onRealPlayResumeView();
    }

    /** Keeps the grid's channels (and the favourites mode) for the next start. */
    public void saveRealWhenAppKilled() {
        StringBuilder rows = new StringBuilder();
        for (ChannelInfoBean channel : mChannels) {
            // Each row holds four tab-separated fields: device id, channel number, idInGrid and
            // channel name; restoreChannels keeps only rows that split into exactly four fields.
            rows.append(channel.getDeviceId()).append('\t').append(channel.getChannel()).append('\t')
                    .append(channel.getIdInGrid()).append('\t')
                    .append(channel.getVideoChlDetailInfoBean().getSzChlName()).append('\n');
        }
        SharedXmlUtil xml = SharedXmlUtil.getInstance(CustomApplication.getInstance());
        xml.write(KEY_CHANNELS, rows.toString());
        xml.write(KEY_FAVOR_MODE, RealPlayChannelManager.getInstance().isFavoriteMode());
    }

    /** Stops the old windows, then lays out the channels: by their count, or their idInGrid. */
    public void startPlay(List<ChannelInfoBean> mChnList, boolean isWifiNet) {
        for (PlayContainView window : mWindows) {
            stopView(window.getPlayView());
        }
        int slots = 0;
        for (ChannelInfoBean channel : mChnList) {
            // slots is the highest idInGrid plus one. For example, idInGrid values 0, 2 and 6 give
            // 7, which needs mode 9; an empty list gives 0 and mode 1.
            slots = Math.max(slots, channel.getIdInGrid() + 1);
        }
        mMode = slots <= 1 ? 1 : slots <= 4 ? 4 : slots <= 9 ? 9 : 16;
        // Kept at 4 or more, so a double tap from a single window returns to a split.
        mLastMode = Math.max(4, mMode);
        // A copy, so later changes to the caller's list do not reach the grid.
        mChannels = new ArrayList<ChannelInfoBean>(mChnList);
        setVisibility(videoLaggyHintRl, isWifiNet ? View.GONE : View.VISIBLE);
        refresh();
        saveRealWhenAppKilled();
    }

    /** Plays the focused window in the stream HD shows. */
    public void setStreamCfgOnBack() {
        PlayContainView focus = focusWindow();
        if (focus != null) {
            // The box already shows its new state, so checked plays the main stream (1) and
            // unchecked plays the sub stream (2).
            setRealPlayStream(focus.getPlayView(), cbMaLiu.isChecked() ? 1 : 2);
        }
    }

    public void setRealPlayStream(PlayView pView, int streamType) {
        pView.setRealPlayStream(streamType);
        // The channel's last error after the switch decides whether a toast shows.
        onSetStreamCfgFinish(pView.getmChannelInfoBean().getLastError());
    }

    /* ------------------------------ helpers ------------------------------ */

    private List<ChannelInfoBean> restoreChannels() {
        SharedXmlUtil xml = SharedXmlUtil.getInstance(mActivity);
        List<ChannelInfoBean> channels = new ArrayList<ChannelInfoBean>();
        for (String row : xml.read(KEY_CHANNELS, "").split("\n")) {
            String[] v = row.split("\t");
            // A row is skipped when it does not split into exactly four fields or when
            // DeviceManager has no device for its id.
            DeviceInfoBean device = v.length == 4 ? DeviceManager.getInstance().getDeviceInfo(v[0]) : null;
            if (device != null) {
                ChannelInfoBean channel = new ChannelInfoBean(device, new VideoChlDetailInfoBean(Integer.parseInt(v[1]), v[3]));
                channel.setIdInGrid(Integer.parseInt(v[2]));
                channels.add(channel);
            }
        }
        // The favourites mode is restored before the channels are handed to the manager.
        if (xml.read(KEY_FAVOR_MODE, false)) {
            RealPlayChannelManager.getInstance().enterFavoriteMode();
        } else {
            RealPlayChannelManager.getInstance().leaveFavoriteMode();
        }
        RealPlayChannelManager.getInstance().setChannels(channels);
        return channels;
    }

    /** Ends a window's recording (kept in the file manager), audio and stream. */
    private void stopView(PlayView view) {
        ChannelInfoBean channel = view.getmChannelInfoBean();
        if (channel.isRecoding) {
            // false marks the stop as not made by the user.
            stopRecord(view, false);
        }
        view.stopPlayAudio();
        // onStopView is called only when a stream handle is open.
        if (channel.realPlayUlStreamHandle != -1) {
            view.onStopView();
        }
    }

    private void stopRecord(PlayView view, boolean isManual) {
        ChannelInfoBean channel = view.getmChannelInfoBean();
        String path = channel.mRecordPath;
        view.stopRecordVideo(isManual);
        // A recording of 2 s or more resets the time to -1; a shorter one leaves 0.
        if (channel.mRecordTime == -1) {
            ScreenshotUtil.saveFile(view.getContext(), path, 2);
        }
    }

    /** The focused window when it plays; otherwise null after the no_play toast. */
    private PlayView playingFocus() {
        PlayContainView focus = focusWindow();
        // The focused window counts as playing only if its stream handle is open and its loading
        // view is not showing.
        if (focus == null || channel(focus).realPlayUlStreamHandle == -1
                || focus.getLoadingView().getVisibility() == View.VISIBLE) {
            ToastUtil.shortShow(mActivity, R.string.no_play);
            return null;
        }
        return focus.getPlayView();
    }

    private void updateScroll() {
        boolean enabled = true;
        for (PlayContainView window : mWindows) {
            // Scrolling stays enabled only if no window has PTZ on and none is zoomed.
            enabled &= !window.getPlayView().isYunTaiEnable() && window.getPlayView().getScale() == 1f;
        }
        mPageview.setScrollEnabled(enabled);
    }

    private PlayContainView focusWindow() {
        List<PlayContainView> windows = mWindows;
        // Bounds-checked against one read of mWindows, so a list replaced meanwhile cannot be
        // indexed out of range.
        return mFocusIndex < windows.size() ? windows.get(mFocusIndex) : null;
    }

    private ChannelInfoBean focusChannel() {
        PlayContainView focus = focusWindow();
        return focus == null ? null : channel(focus);
    }

    private static ChannelInfoBean channel(PlayContainView window) {
        return window.getPlayView().getmChannelInfoBean();
    }

    private boolean isWifi() {
        // Any network type other than Wi-Fi, or no network, counts as not Wi-Fi and shows the
        // laggy-video hint.
        return NetworkUtil.getActiveNetworkType(CustomApplication.getInstance()) == ConnectivityManager.TYPE_WIFI;
    }
}
