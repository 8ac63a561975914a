/*
 * Drives the main activity's playback section under Robolectric against the camera saved in start,
 * which is a device at a saved login whose recordings are counted from today. Every test calls
 * start, which saves the camera, builds the main activity and posts the playback menu event, and
 * most then call pick, which opens the channel list, clicks a row and may confirm the mobile-data
 * dialog. The helpers read the stream position through PlayerWrapper, read the ruler's time, drag
 * the ruler with synthetic touches, and advance both the wall clock and the main looper, because
 * the ruler ticks by the clock. finish tears the activity down and resets the shared mobile-data
 * flag, so that no state carries into the next test.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.CameraLiveOneListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.imos.widget.RulerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_LIVE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_PLAY_BACK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The playback section from the menu, on the recordings of the device stand-in. */
public class PlaybackSectionTest extends AppTestCase {

    /**
     * Set in start and kept so that tests can pause, resume or change the configuration, and so
     * that finish can destroy the activity; every helper needs start to have run first.
     */
    private ActivityController<MainAct_> main;
    private MainAct_ act;

    /** Starts the app with the local camera "Front door" (stand-in 127.0.0.1:18081), opens Playback. */
    private void start() throws Exception {
        // A test's days, like the stand-in's recordings, are counted from today: the last half
        // minute of a day is waited out, so that no test runs across midnight.
        long left = at(1, 0, 0) * 1000 - System.currentTimeMillis();
        // at(1, 0, 0) is the next midnight in seconds, so left is the milliseconds until then. At
        // 23:59:45 left is 15000, which is under 30000, so the thread sleeps 16000 ms and the test
        // begins just after midnight with the new date.
        if (left < 30000) {
            Thread.sleep(left + 1000);
        }
        DeviceInfoBean camera = new DeviceInfoBean();
        camera.setDeviceId("pbFront");
        camera.setLoginInfoBean(new LoginInfoBean("127.0.0.1", 18081, "admin", "admin123"));
        // The camera is saved before the activity is built. Its id pbFront is the one that
        // streamThatFailsToOpenShowsTheError later looks up in DeviceManager.
        LocalDataModel.getInstance(RuntimeEnvironment.getApplication()).saveDevice(camera);
        main = Robolectric.buildActivity(MainAct_.class).setup();
        act = main.get();
        settle();
        // The section is opened by the same event the menu posts; leavingKeepsThePosition posts
        // the live event and then this one to leave and come back.
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_PLAY_BACK, null));
        settle();
    }

    /** Picks the channel in the channel list; ask: not on Wi-Fi, the mobile data question comes. */
    private void pick(boolean ask) throws Exception {
        // The flag is stored inverted: false makes the app ask. pick(true) therefore clears it and
        // confirms the dialog below, and finish puts it back to false.
        CustomApplication.isAskMobileTraffic = !ask;
        click(R.id.apbCameraList);
        // The main activity is paused while the list is in front. The list is built from the
        // intent the click started, which getNextStartedActivity hands over only once.
        main.pause();
        CameraLiveOneListAct_ list = Robolectric.buildActivity(CameraLiveOneListAct_.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.acolList)).getRefreshableView();
        // The click position counts the header views, so headers + 1 is the second row after them.
        // The click must finish the list activity, as the next line checks.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        assertTrue(list.isFinishing());
        main.resume();
        if (ask) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        }
        // The stream gets a second to open and the ruler a second to move before the callers
        // assert.
        pass(1000);
    }

    /** Ends the run: no work of this test's section goes on in the next test. */
    @After
    public void finish() throws Exception {
        // Pending looper work is run before the activity is destroyed, so that nothing of this
        // section is still queued for the next test.
        settle();
        main.pause().stop().destroy();
        CustomApplication.isAskMobileTraffic = false;
    }

    private View view(int id) {
        return act.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Robolectric's shadow records the resource a drawable was loaded from, so icons can be
     * compared with R.drawable ids.
     */
    private static int drawn(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Only the latest toast is compared, so a later toast hides an earlier one.
     */
    private void toasted(int id) {
        assertEquals(act.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** Lets ms pass on the clock and the main looper (the ruler ticks by the clock). */
    private static void pass(long ms) throws Exception {
        // The loop runs ms / 100 + 1 times, so pass(1000) sleeps and idles 11 times, about 1100
        // ms. The sleep moves the wall clock that the ruler reads, and idleFor runs delayed looper
        // work that falls due.
        for (long t = 0; t <= ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The stand-in's position of the playback stream, in seconds. */
    private static long position() {
        // A new wrapper is made for each read, and the channel comes from PlayBackActFrag's static
        // getter, so the value always follows the fragment's current channel.
        return new PlayerWrapper().PlayBackControlEx(PlayBackActFrag.getmPlaybackchannel(), 3, 0);
    }

    private long ruler() throws Exception {
        String time = ((RulerView) view(R.id.apbRuler)).getCurrentDateTime();
        // The ruler's text is parsed in the default time zone, the same zone at() uses. Locale.US
        // keeps the digits parseable, and the division turns milliseconds into epoch seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000;
    }

    /** Drags the ruler (12 dp a tick of 30 s) by seconds; then, if wait, lets a second pass. */
    private void drag(long seconds, boolean wait) throws Exception {
        // x = 500 - seconds × 12 × density / 30. At density 1, drag(-600) gives x = 500 + 240 =
        // 740, so moving the finger right goes back in time.
        float x = 500 - seconds * 12 * act.getResources().getDisplayMetrics().density / 30;
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_MOVE, x);
        touch(MotionEvent.ACTION_UP, x);
        if (wait) {
            pass(1000);
        }
    }

    private void dragTo(long seconds) throws Exception {
        // The offset is taken from the ruler read just now, but the ruler keeps ticking, so
        // callers check the result with near rather than exact equality.
        drag(seconds - ruler(), true);
    }

    private void touch(int action, float x) {
        // Down time and event time are both 0, y is fixed at 10, and only x varies between the
        // down, move and up events.
        view(R.id.apbRuler).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Today + day at h:m, in seconds. */
    private static long at(int day, int h, int m) {
        Calendar c = Calendar.getInstance();
        // The day offset is added first and the clock time set after, so at(-1, 10, 0) is 10:00
        // yesterday and at(1, 0, 0) is tomorrow's midnight. The leftover milliseconds are dropped
        // by the division.
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static void near(long expected, long actual) {
        // Allows up to three seconds of drift either way, for playback and the ruler ticking while
        // the checks run.
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) <= 3);
    }

    @Test
    public void pickChannelAsksAboutMobileDataAndPlaysFromNowWithRulerFollowing() throws Exception {
        start();
        assertEquals("", text(R.id.apbWindowsText));
        pick(true);
        assertEquals("Front door", text(R.id.apbWindowsText));
        // After a pick, playback starts at the current time.
        near(System.currentTimeMillis() / 1000, position());
        assertFalse(view(R.id.apbCoverView).isShown());
        long shown = ruler();
        pass(2000);
        assertTrue(ruler() > shown);
    }

    @Test
    public void noRecordingDisablesControlsAndRetrySearchesAgain() throws Exception {
        start();
        pick(false);
        long picked = position();
        // The test expects no recording three days back. It checks for the toast, the no-video
        // text and that the pause and fast buttons cannot be clicked.
        drag(-3 * 24 * 3600, true);
        toasted(R.string.play_back_no_video_at_that_time);
        assertEquals(act.getString(R.string.play_back_no_video), text(R.id.play_loading_text));
        assertFalse(view(R.id.apbpPause).isClickable() || view(R.id.apbFast2).isClickable());
        click(R.id.laoding_refresh);
        pass(1500);
        assertTrue(view(R.id.apbpPause).isClickable());
        // The retry searches again and plays near the picked position.
        near(picked, position());
    }

    /** A stream that the device refuses to open keeps the loading view, which shows why. */
    @Test
    public void streamThatFailsToOpenShowsTheError() throws Exception {
        start();
        pick(false);
        // The device user is logged out, so the next stream the drag asks for fails to open. The
        // loading text must then equal the app's message for code 153.
        new PlayerWrapper().logoutEx(DeviceManager.getInstance().getDeviceInfo("pbFront").getlUserID());
        drag(-600, true);
        assertTrue(view(R.id.play_loading_text).isShown());
        assertEquals(ErrorCodeUtils.getStringByErrorCode(act, 153, true), text(R.id.play_loading_text));
    }

    @Test
    public void pauseResumePlayAndSpeedWithTheRulerFollowing() throws Exception {
        start();
        pick(false);
        click(R.id.apbpPause);
        settle();
        long paused = position();
        pass(1500);
        // While paused, the position stays the same across 1500 ms.
        assertEquals(paused, position());
        click(R.id.apbpPause);
        pass(1500);
        assertTrue(position() > paused);
        click(R.id.apbSlow);
        assertEquals("1/2X", text(R.id.apbSpeed));
        click(R.id.apbFast);
        // apbFast2 steps up just as apbFast does, so from 1/2X the three clicks go 1X, 2X and 4X.
        click(R.id.apbFast2);
        click(R.id.apbFast);
        assertEquals("4X", text(R.id.apbSpeed));
        long shown = ruler();
        pass(2000);
        // At 4X, pass(2000) takes about 2.1 s of wall time, or about 8.4 s on the ruler; requiring
        // only 5 s leaves slack.
        assertTrue(ruler() - shown >= 5);
        click(R.id.apbpPause);
        settle();
        paused = position();
        click(R.id.apbPlay);
        pass(1500);
        assertTrue(position() > paused);
    }

    @Test
    public void speedStaysWithinQuarterAndFourTimes() throws Exception {
        start();
        pick(false);
        // Starting from 1X, three slow clicks give 1/2X, 1/4X and then 1/4X again because of the
        // lower limit. Five fast clicks then climb 1/2X, 1X, 2X, 4X and stay at 4X.
        String[] speeds = {"1/2X", "1/4X", "1/4X", "1/2X", "1X", "2X", "4X", "4X"};
        for (int i = 0; i < 8; i++) {
            click(i < 3 ? R.id.apbSlow : R.id.apbFast);
            assertEquals(speeds[i], text(R.id.apbSpeed));
        }
    }

    @Test
    public void timeScaleChangesRulerAndIcon() throws Exception {
        start();
        pick(false);
        click(R.id.apbTime);
        PopupWindow scales = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) scales.getContentView()).getChildAt(2).performClick();
        assertEquals(R.drawable.time_scale_60_2, drawn(view(R.id.apbTime2).getBackground()));
        long shown = ruler();
        drag(-300, false);
        // drag computes the finger distance assuming 30 s a tick, yet the ruler moves 600 s for a
        // 300 s drag, so each tick is now worth 60 s. No time is passed, so the values match
        // exactly.
        assertEquals(shown - 600, ruler());
    }

    @Test
    public void dragPlaysInsideSearchesOutsideAndPausesPastTheLastRecording() throws Exception {
        start();
        pick(false);
        long target = ruler() - 600;
        drag(-600, true);
        near(target, position());
        dragTo(at(-1, 10, 0));
        near(at(-1, 10, 0), position());
        // Thirty seconds past tomorrow's midnight lies after the last recording, so the test
        // expects the toast and the pause box checked.
        dragTo(at(1, 0, 0) + 30);
        toasted(R.string.play_back_no_video_at_that_time);
        assertTrue(((CheckBox) view(R.id.apbpPause)).isChecked());
    }

    /** getPlayBackTime: in a gap the next recording plays from its start; after the last it pauses. */
    @Test
    public void playBackTimeGoesToTheNextRecordingFromAGapAndPausesAfterTheLast() throws Exception {
        start();
        pick(false);
        dragTo(at(-1, 13, 0));
        // 13:00 yesterday lies in a gap, and both the stream and the ruler jump to the next
        // recording's start at 14:00.
        near(at(-1, 14, 0), position());
        near(at(-1, 14, 0), ruler());
        dragTo(at(1, 0, 0) - 2);
        near(at(1, 0, 0) - 2, position());
        // Playback starts two seconds before the end of the last recording; after three seconds it
        // has passed that end and is paused.
        pass(3000);
        assertTrue(((CheckBox) view(R.id.apbpPause)).isChecked());
        toasted(R.string.play_back_no_video_at_that_time);
    }

    /** isNeedFindFile: onto a recording's start searches (500 ms later); just inside plays at once. */
    @Test
    public void dragOntoARecordingsBeginSearchesAgainJustInsideItsEndsPlaysAtOnce() throws Exception {
        start();
        pick(false);
        long before = position();
        drag(at(0, 0, 0) - ruler(), false);
        settle();
        // Right after a drag onto a recording's start, the position is unchanged; the search only
        // runs after its delay, so the new position shows only after pass(1000).
        near(before, position());
        pass(1000);
        near(at(0, 0, 0), position());
        // One second inside the same recording plays at once, with no search.
        drag(1, false);
        settle();
        near(at(0, 0, 0) + 1, position());
        drag(at(1, 0, 0) - 1 - ruler(), false);
        settle();
        near(at(1, 0, 0) - 1, position());
    }

    @Test
    public void dateSearchOpensAtThePositionOkPlaysThereCancelResumes() throws Exception {
        start();
        pick(false);
        click(R.id.apbSearch);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US);
        // The dialog title shows the ruler time truncated to the minute, and the search button
        // stays disabled while the dialog is open.
        assertEquals(minute.format(ruler() * 1000), shadowOf(dialog).getTitle().toString());
        assertFalse(view(R.id.apbSearch).isEnabled());
        Calendar day = Calendar.getInstance();
        // The day is derived from at() so that the year, the 0-based month and the day of month
        // passed to updateDate follow the calendar at month or year boundaries.
        day.setTimeInMillis(at(-1, 10, 0) * 1000);
        ((DatePicker) dialog.findViewById(R.id.pbDatePicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) dialog.findViewById(R.id.pbTimePicker);
        time.setHour(10);
        time.setMinute(0);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        pass(1000);
        near(at(-1, 10, 0), position());
        click(R.id.apbSearch);
        settle();
        long paused = position();
        pass(1500);
        // Opening the search dialog pauses playback.
        assertEquals(paused, position());
        // Cancel resumes playback and enables the search button again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        pass(1500);
        assertTrue(position() > paused);
        assertTrue(view(R.id.apbSearch).isEnabled());
    }

    @Test
    public void recordScreenshotAndSound() throws Exception {
        start();
        pick(false);
        click(R.id.apbVideo);
        toasted(R.string.al_Record_start);
        click(R.id.apbVideo);
        toasted(R.string.al_Record_end);
        click(R.id.apbScreenShots);
        pass(1000);
        toasted(R.string.live_shot_saved);
        List<FileManagerBean> files = LocalDataModel.getInstance().mFmdao.imQueryList(null, null, null, null,
                null, "type", null);
        assertEquals(2, files.size());
        assertEquals(1, files.get(0).getType());
        assertEquals(2, files.get(1).getType());
        AtomicInteger frames = new AtomicInteger();
        // The listener counts every AudioTrack write, so sound is on only while the count grows.
        ShadowAudioTrack.OnAudioDataWrittenListener sound = (track, data, format) -> frames.incrementAndGet();
        ShadowAudioTrack.addAudioDataListener(sound);
        click(R.id.apbVolume);
        pass(1000);
        assertTrue(frames.get() > 0);
        click(R.id.apbVolume);
        pass(500);
        // The count is read after 500 ms so that writes still in flight when sound was turned off
        // are counted first; it must not change after that.
        int heard = frames.get();
        pass(1000);
        ShadowAudioTrack.removeAudioDataListener(sound);
        assertEquals(heard, frames.get());
        // Where there is no recording, a screenshot gives the no_play toast.
        drag(-3 * 24 * 3600, false);
        settle();
        click(R.id.apbScreenShots);
        toasted(R.string.no_play);
    }

    private void turn(String orientation) throws Exception {
        RuntimeEnvironment.setQualifiers(orientation);
        // The new qualifiers are set before a copy of the new configuration is handed to the
        // activity, as a device rotation would do.
        main.configurationChange(new Configuration(act.getResources().getConfiguration()));
        settle();
    }

    @Test
    public void landscapeHidesMenusAndToolbarDoubleTapResetsZoom() throws Exception {
        start();
        pick(false);
        turn("+land");
        assertFalse(view(R.id.apbTitle).isShown() || view(R.id.apbMenu2).isShown());
        assertTrue(view(R.id.apbBottomMenuLeft).isShown());
        // In landscape the bottom bar hides after a few seconds, and a touch on the ruler shows it
        // again.
        pass(3500);
        assertFalse(view(R.id.apbBottom).isShown());
        touch(MotionEvent.ACTION_DOWN, 10);
        assertTrue(view(R.id.apbBottom).isShown());
        turn("+port");
        assertTrue(view(R.id.apbTitle).isShown() && view(R.id.apbMenu2).isShown());
        assertFalse(view(R.id.apbBottomMenuLeft).isShown());
        View video = ((ViewGroup) view(R.id.apbVideoGroup)).getChildAt(0);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[1].x = 100;
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // This is a pointer-down for pointer index 1, packed into the action with
        // ACTION_POINTER_INDEX_SHIFT. Pointer 0 stays at x 0 and pointer 1 starts at x 100.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at,
                0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 200;
        // Pointer 1 spreads from 100 to 200, which must switch the zoom icon to shuzi_state_2.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(R.drawable.shuzi_state_2, drawn(((ImageView) view(R.id.apbShuZi)).getDrawable()));
        for (long t : new long[]{1000, 1010, 1100, 1110}) {
            // Times that are multiples of 100 are downs and the others ups, so this makes two taps
            // 100 ms apart, a double tap that must reset the zoom icon.
            int action = t % 100 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            video.dispatchTouchEvent(MotionEvent.obtain(1000, t, action, 50, 50, 0));
        }
        settle();
        assertEquals(R.drawable.shuzi_state_1, drawn(((ImageView) view(R.id.apbShuZi)).getDrawable()));
    }

    /** Back from the channel list without a pick, the stream goes on and the ruler follows it. */
    @Test
    public void backFromTheChannelListTheRulerFollowsThePlayback() throws Exception {
        start();
        pick(false);
        click(R.id.apbCameraList);
        // The list is opened and left without a pick, which only pauses and resumes the main
        // activity.
        main.pause();
        main.resume();
        pass(1000);
        long shown = ruler();
        pass(3000);
        assertTrue(ruler() > shown);
        near(position(), ruler());
    }

    @Test
    public void leavingKeepsThePositionAndComingBackResumesThere() throws Exception {
        start();
        // The cover shows before any channel is picked.
        assertTrue(view(R.id.apbCoverView).isShown());
        pick(false);
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LIVE, null));
        pass(500);
        long left = position();
        pass(1500);
        // After switching to live, the position stays frozen.
        assertEquals(left, position());
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_PLAY_BACK, null));
        pass(1000);
        assertEquals("Front door", text(R.id.apbWindowsText));
        near(left, ruler());
        long back = position();
        pass(1500);
        assertTrue(position() > back);
        // Back on playback, the stream resumes near where it was left and moves on.
        near(left, back);
    }
}
