/*
 * Robolectric tests of the live section. Devices given as "id:address:port:password" are saved by
 * save() before MainAct_ is built, and that activity is kept in main and act for every helper and
 * for the teardown in finish(). play() opens the camera picker, checks tree rows by index, starts
 * playback and returns the grid's windows. channel(), playing() and error() read a window's stream
 * handle and loading view, while touch(), swipe() and tap() dispatch MotionEvents built by hand.
 * idle() moves the main looper four seconds ahead, so delayed work such as logins, stream starts
 * and hint timers finishes between steps.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.elladex.ezviewer.model.db.bean.*;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.fenrora.airplayer.bean.*;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;
import com.quavelio.jitter.view.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import static android.view.MotionEvent.*;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_LIVE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_LOCAL_CONFIG;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_PLAY_BACK;
import static com.elladex.base.eventbus.conster.ViewEventConster.NODE_INFO_COMPLETED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The live section: picking cameras, the grid of windows and the window tools. */
public class LiveTest extends AppTestCase {

    private static final String IPC1 = "ipc1:127.0.0.1:18081:admin123", IPC2 = "ipc2:127.0.0.1:18082:admin123",
            NVR = "nvr1:nvr.home.lan:8000:nvr12345";

    /**
     * The controller is kept so finish() and the restart test can drive the lifecycle; act is its
     * activity.
     */
    private ActivityController<MainAct_> main;
    private MainAct_ act;

    /** Saves the devices (id:address:port:password) and starts the app. */
    private void start(String... devices) throws Exception {
        // Devices are stored before the activity is built, so it finds them when it starts;
        // start() with no arguments reuses what is already stored.
        for (String d : devices) {
            save(d);
        }
        main = Robolectric.buildActivity(MainAct_.class).setup();
        act = main.get();
        idle();
    }

    /** No work of this test's grid goes on in the next test. */
    @After
    public void finish() throws Exception {
        // Every test calls start(), so main is set here; destroying the activity ends its grid
        // before the next test begins.
        main.pause().stop().destroy();
        settle();
    }

    private static DeviceInfoBean save(String device) {
        // Exactly four fields are expected, and the port goes through parseInt; the user is always
        // admin, and the bean is returned so a test can log it in directly.
        String[] v = device.split(":");
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setDeviceId(v[0]);
        bean.setN(v[0]);
        bean.setLoginInfoBean(new LoginInfoBean(v[1], Integer.parseInt(v[2]), "admin", v[3]));
        LocalDataModel.getInstance(CustomApplication.getInstance()).saveDevice(bean);
        return bean;
    }

    private static void idle() throws Exception {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
    }

    private CameraLiveListAct_ picker() throws Exception {
        act.findViewById(R.id.mainCamera).performClick();
        // The picker is built by hand from the intent that the camera button started.
        CameraLiveListAct_ p = Robolectric.buildActivity(CameraLiveListAct_.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        settle();
        return p;
    }

    private static ListView list(CameraLiveListAct_ p) {
        return ((PullToRefreshListView) p.findViewById(R.id.aclCamearList)).getRefreshableView();
    }

    /** Checks a row of the camera tree (0 = the first node). */
    private static void check(CameraLiveListAct_ p, int row) {
        ListView list = list(p);
        // The adapter position is row + 1, so row 0 is the first tree node and adapter position 0
        // is never clicked.
        list.getAdapter().getView(row + 1, null, list).findViewById(R.id.treeNodeCheck).performClick();
    }

    private List<PlayContainView> play(int... rows) throws Exception {
        CameraLiveListAct_ p = picker();
        for (int row : rows) {
            check(p, row);
        }
        // Rows are checked in the given order before the start button is clicked; idle() then lets
        // the streams open before the windows are read.
        p.findViewById(R.id.aclStart).performClick();
        idle();
        return windows();
    }

    private DragDropPageView grid() {
        return (DragDropPageView) act.findViewById(R.id.pageview);
    }

    private List<PlayContainView> windows() {
        List<PlayContainView> list = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            // Only PlayContainView children count as windows; other children of the grid are
            // skipped.
            if (grid().getChildAt(i) instanceof PlayContainView w) {
                list.add(w);
            }
        }
        return list;
    }

    private static ChannelInfoBean channel(PlayContainView w) {
        return w.getPlayView().getmChannelInfoBean();
    }

    private static boolean playing(PlayContainView w) {
        // Playing needs both a stream handle other than -1 and a hidden loading view; either alone
        // is not enough.
        return channel(w).realPlayUlStreamHandle != -1 && w.getLoadingView().getVisibility() == View.GONE;
    }

    private static String error(PlayContainView w) {
        // The refresh button must be visible, which confirms the window is in its error state
        // before its loading text is returned.
        assertTrue(w.getLoadingView().findViewById(R.id.laoding_refresh).isShown());
        return w.getLoadingView().getmLoadText().getText().toString();
    }

    private static String toast() {
        // With no toast shown, this returns the string "null", which fails the equality checks.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, one per pointer, with pointer ids 0 to n-1; six numbers make a
        // three-finger event.
        int n = xy.length / 2;
        int[] ids = new int[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with zero meta state, precision 1 and no source
        // or flags; time passes between events only through looper idling.
        view.dispatchTouchEvent(obtain(now, now, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Down, a move to the midpoint, a move to the end, then up, all with no time between them.
     */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        touch(view, ACTION_DOWN, x0, y0);
        touch(view, ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, ACTION_MOVE, x1, y1);
        touch(view, ACTION_UP, x1, y1);
    }

    private static void tap(View view) {
        // Down and up at (50, 50), each followed by 50 ms of looper time; two calls in a row are
        // used as a double tap.
        for (int action : new int[]{ACTION_DOWN, ACTION_UP}) {
            touch(view, action, 50, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<FileManagerBean> files(int type) {
        // Rows from the file table by type; the tests use type 1 for shots and 2 for recordings.
        return LocalDataModel.getInstance().mFmdao.imQueryList(null, "type=?", new String[]{"" + type}, null, null, null, null);
    }

    @Test
    public void pickCamerasPlaysThemInTheGrid() throws Exception {
        start(NVR);
        CameraLiveListAct_ p = picker();
        // The add button opens a popup whose first three entries start device search, manual add
        // and QR scan, in that order.
        p.findViewById(R.id.aelAdd).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(p.getApplication()).getLatestPopupWindow().getContentView();
        Class<?>[] adds = {SearchDeviceListAct_.class, AddDeviceAct_.class, QRCodeScanAct_.class};
        for (int i = 0; i < 3; i++) {
            menu.getChildAt(i).performClick();
            assertEquals(adds[i].getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        }
        // A device that logs in meanwhile shows after a pull.
        DeviceManager.getInstance().loginDevices(Collections.singletonList(save(IPC1)), true);
        settle();
        // Dragging down inside the list pulls it to refresh, which shows the device that logged
        // in.
        swipe(p.findViewById(R.id.aclCamearList), 50, 10, 50, 900);
        idle();
        // NVR and IPC1 make six tree nodes (two devices and four channels), plus the adapter
        // position that check() skips.
        assertEquals(7, list(p).getAdapter().getCount());
        // Checking the NVR's device row checks its three channels, and the start button shows the
        // count in parentheses.
        check(p, 0);
        assertEquals(p.getString(R.string.camear_start_live) + "(3)", ((TextView) p.findViewById(R.id.aclStart)).getText());
        p.findViewById(R.id.aclStart).performClick();
        assertTrue(p.isFinishing());
        idle();
        List<PlayContainView> w = windows();
        assertEquals(3, w.size());
        for (PlayContainView window : w) {
            assertTrue(playing(window));
        }
        // Child 2 of a window shows its channel name; window 1 plays the NVR's second channel.
        assertEquals("Garden", ((TextView) w.get(1).getChildAt(2)).getText());
    }

    /** A reload that a device event queues goes with the camera list when it closes. */
    @Test
    public void queuedReloadDoesNotOutliveTheCameraList() throws Exception {
        start(IPC1);
        act.findViewById(R.id.mainCamera).performClick();
        ActivityController<CameraLiveListAct_> p = Robolectric.buildActivity(CameraLiveListAct_.class,
                shadowOf(act).getNextStartedActivity()).setup();
        settle();
        assertQueuedReloadDiesWith(p, NODE_INFO_COMPLETED);
    }

    @Test
    public void startRuleOfTheCameraList() throws Exception {
        start(IPC1, IPC2);
        CameraLiveListAct_ p = picker();
        // Starting with nothing checked is refused with a toast.
        p.findViewById(R.id.aclStart).performClick();
        assertEquals(p.getString(R.string.add_e_channel_error), toast());
        ChannelBean saved = new ChannelBean();
        saved.setDeviceId("ipc2");
        saved.setChannelName("Back yard");
        saved.setIdInGrid(5);
        FavoritesChannelBean group = new FavoritesChannelBean();
        group.setFavoritesName("Yard");
        LocalDataModel data = LocalDataModel.getInstance();
        // The favourite group is stored for the current user, with ipc2's Back yard in window 5.
        data.saveFavoritesChannel(group, Collections.singletonList(saved), data.getUserId());
        p = picker(); // rows: Yard, Back yard, ipc1, Front door, ipc2, Back yard
        // Row 0 is the group and row 3 is Front door; mixing them is refused.
        check(p, 0);
        check(p, 3);
        p.findViewById(R.id.aclStart).performClick();
        assertEquals(p.getString(R.string.only_favor_paly), toast());
        // Unchecks Front door, so only the group remains for the network checks.
        check(p, 3);
        ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, starting is refused and the picker stays open; the saved network
        // info is then put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        p.findViewById(R.id.aclStart).performClick();
        assertEquals(p.getString(R.string.net_none), toast());
        assertFalse(p.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(net);
        p.findViewById(R.id.aclStart).performClick();
        assertTrue(p.isFinishing() && RealPlayChannelManager.getInstance().isFavoriteMode());
        idle();
        // The favourite keeps its window 5: a split of 9.
        PlayContainView w = windows().get(0);
        assertEquals(5, w.getSlot());
        // Window 5 in a 3×3 split is row 1, column 2, so its left edge lies two window widths from
        // the grid's edge.
        assertEquals(w.getWidth() * 2, w.getLeft());
    }

    @Test
    public void gridPageSizesFollowTheChannelsAndTheSwitch() throws Exception {
        start(IPC1, IPC2, NVR);
        // Rows here are ipc1, Front door, ipc2, Back yard, nvr1 and its channels; one channel
        // fills the grid's width.
        assertEquals(grid().getWidth(), play(1).get(0).getWidth());
        assertEquals(grid().getWidth() / 2, play(4).get(0).getWidth()); // nvr1: 3 channels
        // Rows 0, 2 and 4 check every channel, which makes five windows and a 3×3 split.
        List<PlayContainView> w = play(0, 2, 4); // all 5 channels
        assertEquals(5, w.size());
        assertEquals(grid().getWidth() / 3, w.get(0).getWidth());
        // Each switch changes the split: 4 per row (one page for five), 1 per row (five pages),
        // then 2 per row (4 per page, two pages).
        int[] perRow = {4, 1, 2};
        int[] pages = {1, 5, 2};
        for (int i = 0; i < 3; i++) {
            act.findViewById(R.id.btSwitch).performClick();
            idle();
            assertEquals(grid().getWidth() / perRow[i], w.get(0).getWidth());
            assertEquals(pages[i], grid().getPageCount());
        }
        // A swipe turns to page 2: its window gets the focus and plays.
        swipe(grid(), 300, 100, 20, 100);
        idle();
        assertEquals(1, grid().getPage());
        assertEquals(4, MainActFrag.mFocusIndex);
        assertTrue(playing(w.get(4)));
    }

    @Test
    public void failedWindowShowsTheErrorAndPlaysWhenTheDeviceIsBack() throws Exception {
        start(IPC1);
        PlayContainView w = play(1).get(0);
        DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo("ipc1");
        DeviceManager.getInstance().logoutDevice(device);
        // Going to playback and back to live reopens the window while its device is logged out.
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_PLAY_BACK, null));
        idle();
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LIVE, null));
        idle();
        assertEquals(act.getString(R.string.error_device_offline), error(w));
        // Once the device logs in again, the window plays without any click.
        DeviceManager.getInstance().loginDevices(Collections.singletonList(device), true);
        idle();
        assertTrue(playing(w));
    }

    @Test
    public void tapFocusesDoubleTapShowsAloneLongPressDragsOut() throws Exception {
        start(NVR);
        // Row 0 is the NVR, so its three channels fill three windows of a four-window split.
        List<PlayContainView> w = play(0);
        tap(w.get(1).getPlayView());
        idle();
        assertEquals(1, MainActFrag.mFocusIndex);
        // The first double tap shows window 1 alone at full width, and the second returns it to
        // half width.
        for (int split : new int[]{1, 2}) {
            tap(w.get(1).getPlayView());
            tap(w.get(1).getPlayView());
            idle();
            assertEquals(grid().getWidth() / split, w.get(1).getWidth());
        }
        // The looper idles after the press so it becomes a long press; the moves and release then
        // happen on the grid, ending near its top edge.
        touch(w.get(1).getPlayView(), ACTION_DOWN, 50, 50);
        idle();
        touch(grid(), ACTION_MOVE, 100, 100);
        touch(grid(), ACTION_MOVE, 100, 5);
        touch(grid(), ACTION_UP, 100, 5);
        idle();
        // The dragged window leaves the grid and the channel list, and the saved live channels no
        // longer name Garden.
        assertEquals(2, windows().size());
        assertEquals(2, RealPlayChannelManager.getInstance().getChannels().size());
        assertFalse(SharedXmlUtil.getInstance(act).read("liveChannels", "").contains("Garden"));
    }

    @Test
    public void screenshotSavesTheShotsOfThePlayingWindow() throws Exception {
        int[] sounds = {0};
        // Every media source that a MediaPlayer loads increases the count, which counts the
        // shutter sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds[0]++;
            return new ShadowMediaPlayer.MediaInfo();
        });
        start(IPC1);
        // With nothing playing, the screenshot button only shows a toast.
        act.findViewById(R.id.act_sreccsshots).performClick();
        assertEquals(act.getString(R.string.no_play), toast());
        play(1);
        // The shots preference set to 3 makes one click save three distinct non-empty files with a
        // single sound.
        SharedXmlUtil.getInstance(act).write("shots", 3);
        act.findViewById(R.id.act_sreccsshots).performClick();
        List<FileManagerBean> rows = files(1);
        assertEquals(3, rows.size());
        assertEquals(1, sounds[0]);
        assertNotEquals(rows.get(0).getPath(), rows.get(2).getPath());
        for (FileManagerBean row : rows) {
            assertTrue(new File(row.getPath()).length() > 0);
        }
    }

    @Test
    public void recordOfTwoSecondsIsSaved() throws Exception {
        start(IPC1);
        play(1);
        View record = act.findViewById(R.id.al_Record);
        record.performClick();
        // A real sleep is used, not looper time, so the recording spans two seconds of wall-clock
        // time.
        Thread.sleep(2000);
        record.performClick();
        assertEquals(act.getString(R.string.al_Record_end), toast());
        assertTrue(new File(files(2).get(0).getPath()).length() > 0);
    }

    @Test
    public void recordUnderTwoSecondsFails() throws Exception {
        start(IPC1);
        play(1);
        CheckBox record = (CheckBox) act.findViewById(R.id.al_Record);
        record.performClick();
        // Stopping after 1.7 s fails: the fail toast is shown, no recording row is stored, and the
        // record box is unchecked again.
        Thread.sleep(1700);
        record.performClick();
        idle();
        assertEquals(act.getString(R.string.al_Record_fail), toast());
        assertEquals(0, files(2).size());
        assertFalse(record.isChecked());
    }

    @Test
    public void audioPlaysTheDecodedPcmUntilStopped() throws Exception {
        int[] bytes = {0};
        // The listener adds up the bytes written to any AudioTrack; it is static, so finally
        // removes it to keep it from counting in other tests.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> bytes[0] += data.length;
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            start(IPC1);
            PlayContainView w = play(1).get(0);
            act.findViewById(R.id.act_PlayAudio).performClick();
            Thread.sleep(1000);
            // After one second, the channel is flagged as speaking and decoded audio has been
            // written.
            assertTrue(channel(w).isSpeaking && bytes[0] > 0);
            act.findViewById(R.id.act_PlayAudio).performClick();
            // After stopping, 100 ms lets writing end, and the byte count must then stay the same
            // for another 200 ms.
            Thread.sleep(100);
            int stopped = bytes[0];
            Thread.sleep(200);
            assertEquals(stopped, bytes[0]);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void hdSwitchesTheStreamUnlessMemoryRefusesIt() throws Exception {
        start(IPC1, NVR);
        // Row 1 is ipc1's channel and row 3 the NVR's first channel, so both kinds of device are
        // playing.
        List<PlayContainView> w = play(1, 3);
        ChannelInfoBean ipc = channel(w.get(0));
        // The formats come from the IPC over LAPI and from the NVR through the SDK.
        assertEquals(704, ipc.getEncodeFmtBean().getmWidth());
        assertEquals(704, channel(w.get(1)).getEncodeFmtBean().getmWidth());
        CheckBox hd = (CheckBox) act.findViewById(R.id.act_maliu);
        hd.performClick();
        idle();
        // HD moves the IPC to stream 1, and it keeps playing.
        assertTrue(hd.isChecked() && ipc.getRealPlayStream() == 1 && playing(w.get(0)));
        hd.performClick();
        idle();
        MemoryManager.streamMemory = 100; // under one 1080p H.265 stream
        hd.performClick();
        idle();
        assertEquals(act.getResources().getStringArray(R.array.error_codes)[7], error(w.get(0)));
        // The retry asks first on mobile data.
        MemoryManager.streamMemory = 1000;
        // With the flag false, the retry asks before using mobile data, and the positive button
        // allows it; the flag is cleared again afterwards.
        CustomApplication.isAskMobileTraffic = false;
        w.get(0).getLoadingView().findViewById(R.id.laoding_refresh).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        CustomApplication.isAskMobileTraffic = false;
        assertTrue(playing(w.get(0)));
    }

    /** A field of the stand-in's channel: what the camera does. */
    private static int sim(ChannelInfoBean channel, String field) throws Exception {
        // Reflection calls the private static channel(int, int) of that class with the device's
        // login user id and the channel number, then reads the named int field of the object it
        // returns.
        Method find = Class.forName("com.lanvitia.airimos.wrapper.SimDevices").getDeclaredMethod("channel", int.class, int.class);
        find.setAccessible(true);
        Object c = find.invoke(null, channel.getDeviceInfoBean().getlUserID(), channel.getChannel());
        Field value = c.getClass().getDeclaredField(field);
        value.setAccessible(true);
        return value.getInt(c);
    }

    @Test
    public void ptzGesturesAndMenuDriveTheCameraElseTheZoomIsDigital() throws Exception {
        start(IPC1);
        PlayContainView w = play(1).get(0);
        View view = w.getPlayView();
        // The PTZ button shows the menu, and touches on the window then drive the camera instead
        // of the picture.
        act.findViewById(R.id.act_yuntai).performClick();
        idle();
        assertTrue(act.findViewById(R.id.flyt_menu).isShown());
        // Holding a finger near the top-left corner sets a motion value, and lifting it clears it
        // to 0.
        touch(view, ACTION_DOWN, 2, 2);
        assertEquals(0x702, sim(channel(w), "ptzMotion"));
        touch(view, ACTION_UP, 2, 2);
        assertEquals(0, sim(channel(w), "ptzMotion"));
        // Focus plus sets its own motion value, which clears by itself once the looper idles.
        act.findViewById(R.id.liveFocusPlus).performClick();
        settle();
        assertEquals(0x204, sim(channel(w), "ptzMotion"));
        idle();
        assertEquals(0, sim(channel(w), "ptzMotion"));
        ((TextView) act.findViewById(R.id.livePresetNo)).setText("7");
        // Going to preset 7 sets the preset field to 7.
        act.findViewById(R.id.livePresetGo).performClick();
        settle();
        assertEquals(7, sim(channel(w), "preset"));
        touch(view, ACTION_DOWN, 160, 180); // the centre: no turn
        // A second pointer at index 1 goes down; spreading it to the right then drives the
        // camera's motion, and lifting ends it.
        touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 160, 180, 180, 180);
        touch(view, ACTION_MOVE, 160, 180, 260, 180);
        touch(view, ACTION_MOVE, 160, 180, 310, 180);
        assertEquals(0x302, sim(channel(w), "ptzMotion"));
        touch(view, ACTION_UP, 160, 180);
        assertEquals(0, sim(channel(w), "ptzMotion"));
        // With PTZ off and the menu hidden, the same spread zooms the picture digitally, so its
        // scale rises above 1.
        act.findViewById(R.id.act_yuntai).performClick();
        idle();
        assertFalse(act.findViewById(R.id.flyt_menu).isShown());
        touch(view, ACTION_DOWN, 100, 100);
        touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 120, 100);
        touch(view, ACTION_MOVE, 100, 100, 200, 100);
        assertTrue(w.getPlayView().getScale() > 1);
        idle();
        // A double tap resets the scale to 1, and the single window fills the grid.
        tap(view);
        tap(view);
        idle();
        assertEquals(1f, w.getPlayView().getScale(), 0);
        assertEquals(grid().getWidth(), w.getWidth());
    }

    @Test
    public void alarmOutOpensForTheFocusedDeviceAndLaggyHintCloses() throws Exception {
        start(IPC1);
        play(1);
        View hint = act.findViewById(R.id.videoLaggyHintRl);
        // The laggy hint shows once playback starts, and its delete button hides it.
        assertTrue(hint.isShown());
        act.findViewById(R.id.videoLaggyDelete).performClick();
        assertFalse(hint.isShown());
        // Alarm out opens AlarmOutAct_ with the focused window's device id in the deviceIDS extra.
        act.findViewById(R.id.act_alarmout).performClick();
        android.content.Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(AlarmOutAct_.class.getName(), intent.getComponent().getClassName());
        assertEquals("ipc1", intent.getStringExtra("deviceIDS"));
    }

    @Test
    public void deviceLoginWhileAnotherSectionIsShownOpensNoStream() throws Exception {
        start(IPC1);
        PlayContainView w = play(1).get(0);
        DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo("ipc1");
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LOCAL_CONFIG, null)); // Local config
        idle();
        // The device logs out and in while another section is shown, and no stream opens until
        // live is shown again.
        DeviceManager.getInstance().logoutDevice(device);
        DeviceManager.getInstance().loginDevices(Collections.singletonList(device), true);
        idle();
        assertEquals(-1, channel(w).realPlayUlStreamHandle);
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LIVE, null));
        idle();
        assertTrue(playing(w));
    }

    @Test
    public void leavingStopsTheStreamsAndTheGridSurvivesARestart() throws Exception {
        start(IPC1);
        ChannelInfoBean channel = channel(play(1).get(0));
        // Leaving live stops the stream, and coming back starts it again.
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LOCAL_CONFIG, null)); // Local config
        idle();
        assertEquals(-1, channel.realPlayUlStreamHandle);
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LIVE, null));
        idle();
        assertTrue(playing(windows().get(0)));
        // Pausing the activity also stops the stream, and resuming starts it again.
        main.pause();
        idle();
        assertEquals(-1, channel.realPlayUlStreamHandle);
        main.resume();
        idle();
        assertTrue(playing(windows().get(0)));
        // A new process: the grid's list is empty until the saved channels come back.
        main.pause().stop().destroy();
        // Logging out and clearing the live channel list leave only the stored devices and the
        // saved grid; start() with no devices rebuilds from them, and the window plays Front door
        // again.
        DeviceManager.getInstance().logoutDevice(channel.getDeviceInfoBean());
        RealPlayChannelManager.getInstance().setChannels(new ArrayList<ChannelInfoBean>());
        start();
        assertEquals("Front door", channel(windows().get(0)).getVideoChlDetailInfoBean().getSzChlName());
        assertTrue(playing(windows().get(0)));
    }
}
