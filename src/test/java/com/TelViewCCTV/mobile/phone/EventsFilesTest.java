/*
 * Robolectric tests of alarm events and saved files, driven through MainAct_. Each test first
 * seeds shared state: events, devices or file rows go into the LocalDataModel singleton,
 * preferences into SharedXmlUtil, or one test posts a report to the server. It then starts
 * MainAct_ and opens a section by posting a ViewMessage menu code on the event bus. Rows are built
 * straight from feList's adapter, and the test checks text, visibility, toasts, started intents
 * and files exported to DCIM/Camera. The order matters: start, then menu, then row, because feList
 * belongs to whichever section is open.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.controller.activity.ActAlarmPic_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.base.http.HttpUrl;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.imos.widget.RulerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_ALARM_PUSH;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_EVENT_LIST;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_FILE_MANAGEMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_LIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alarm events, the event list, alarm pictures, event playback, file management. */
public class EventsFilesTest extends AppTestCase {

    /**
     * The first-run flag is written before the activity is built, because setup() runs create,
     * start and resume, and anything read there must already hold false.
     */
    private static MainAct_ start() throws Exception {
        SharedXmlUtil.getInstance(RuntimeEnvironment.getApplication()).write("isFirstIn", false);
        MainAct_ act = Robolectric.buildActivity(MainAct_.class).setup().get();
        settle();
        return act;
    }

    /**
     * Switches MainAct_ to another section by posting the section's code with no payload on the
     * shared event bus, then settles so the section's views exist before the caller reads them.
     */
    private static void menu(int code) throws Exception {
        EventBusUtil.getInstance().post(new ViewMessage(code, null));
        settle();
    }

    /**
     * Asks feList's adapter for a new view with no convertView, so any position works even if it
     * is not laid out on screen, and the view reflects the adapter's current data; the open
     * section must contain a feList.
     */
    private static View row(Activity act, int position) {
        ListView list = (ListView) act.findViewById(R.id.feList);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's whole decor view, so an id from any layout in the window resolves; an
     * absent id or a view that is not a TextView makes the cast or getText throw.
     */
    private static String text(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    /**
     * Today's date at 12:00:00 local time; milliseconds are not cleared, so a call at 09:15:30.250
     * returns today 12:00:00.250, and a whole day subtracted from it still falls on the previous
     * date.
     */
    private static long noon() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        return noon.getTimeInMillis();
    }

    /**
     * A 16×16 bitmap filled with one ARGB colour and compressed as JPEG at quality 90; different
     * colours give different bytes, so pictures can be told apart by their content.
     */
    private static byte[] jpeg(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes under that name in the app's files directory, replacing any earlier file of
     * the same name, and returns the path that the event and file rows store.
     */
    private static String file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file.getPath();
    }

    /**
     * Device id and device name are both set to the device argument and the alarm type is always
     * Motion; the alert time is the epoch milliseconds as a decimal string, and pics is a
     * comma-separated list of paths, or "" for none; no uid is set here.
     */
    private static EvenListBean event(String device, int channel, String name, long time, String pics) {
        EvenListBean e = new EvenListBean();
        e.setDeviceId(device);
        e.setDeviceName(device);
        e.setDwChannel(channel);
        e.setChannelName(name);
        e.setAlarmType("Motion");
        e.setAlertTime(String.valueOf(time));
        e.setPicPath(pics);
        return e;
    }

    private static LocalDataModel data() {
        return LocalDataModel.getInstance(RuntimeEnvironment.getApplication());
    }

    private static File[] exported() {
        // listFiles returns null when DCIM/Camera does not exist yet, and that is mapped to an
        // empty array so length checks read 0 before the first export.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera").listFiles();
        return files == null ? new File[0] : files;
    }

    /** A device reports an alarm to the cloud; the tick fetches it with its picture. */
    @Test
    public void tickFetchesCloudEventsAndMenuCountsUnread() throws Exception {
        byte[] picture = jpeg(0xff3366ff);
        // Reports an alarm by POSTing the JPEG as the request body, with the serial, channel, type
        // and name as URL-encoded query parameters (%20 for spaces).
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.SERVER
                + "/alarm?sn=NVR20240002&channel=1&type=Line%20crossing&name=Shop%20entrance").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(picture);
        }
        // A 200 confirms the server stored the report before the app starts fetching.
        assertEquals(200, c.getResponseCode());
        // friend (uid 1002) has the shop NVR's push on: its seeded event 4 and the reported one
        SharedXmlUtil settings = SharedXmlUtil.getInstance(RuntimeEnvironment.getApplication());
        // These preferences are written before start(), so MainAct_ comes up already logged in as
        // uid 1002.
        settings.write("islogin", true);
        settings.write("name", "friend");
        settings.write("passwordMD5", "cb62987771b3537b586842c884d16aef");
        settings.write("uid", "1002");
        MainAct_ act = start();
        // Advancing the main looper's clock by 30 s runs every task delayed up to then, which lets
        // the periodic fetch run; the two settles let the download and save that follow it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        settle();
        // Index 0 is the newest event, which is the one just reported, so its type, device and
        // picture bytes must match what was POSTed.
        List<EvenListBean> events = data().getEvents("1002");
        assertTrue(events.size() >= 2);
        assertEquals("Line crossing", events.get(0).getAlarmType());
        assertEquals("Shop NVR", events.get(0).getDeviceName());
        assertArrayEquals(picture, Files.readAllBytes(new File(events.get(0).getPicPath()).toPath()));
        // The last entry is the oldest seeded event; its picture was also downloaded into a
        // non-empty file.
        assertTrue(new File(events.get(events.size() - 1).getPicPath()).length() > 0);
        // The badge keeps the unread count as text in its content description; every fetched event
        // is still unread, so it equals the list size.
        assertEquals("" + events.size(), act.findViewById(R.id.menuEventCount).getContentDescription());
    }

    /** The event list shows the events newest first; opening it clears the count. */
    @Test
    public void eventListNewestFirstAndOpeningMarksRead() throws Exception {
        long now = System.currentTimeMillis();
        // The events are saved oldest first (an hour ago, then a minute ago), so the newest-first
        // order the list shows must come from sorting, not insertion; with no uid set they count
        // under "0".
        data().saveEvents(Arrays.asList(event("Porch cam", 0, "Door", now - 3600000, ""),
                event("Shop NVR", 2, "Till", now - 60000, "")));
        MainAct_ act = start();
        assertEquals("2", act.findViewById(R.id.menuEventCount).getContentDescription());
        menu(APIEVENT_MENU_EVENT_LIST);
        View first = row(act, 0);
        // The name line reads "device - channel" and the info line reads the alert time in the
        // default locale's yyyy-MM-dd HH:mm:ss, two spaces, then the alarm type.
        assertEquals("Shop NVR - Till", text(first, R.id.ieName));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 60000)) + "  Motion",
                text(first, R.id.ieInfo));
        assertEquals("Porch cam - Door", text(row(act, 1), R.id.ieName));
        // Opening the list hides the badge and marks every event of uid "0" read.
        assertEquals(View.GONE, act.findViewById(R.id.menuEventCount).getVisibility());
        assertEquals(0, data().getUnreadEventCount("0"));
    }

    /** An event's pictures page by page; export to DCIM/Camera, share, missing picture. */
    @Test
    public void alarmPicturesPageExportAndShare() throws Exception {
        byte[] second = jpeg(0xff00ff00);
        long time = System.currentTimeMillis() - 600000;
        // first is red and shown is green, so the export can be checked against the page that was
        // on screen.
        String first = file("a.jpg", jpeg(0xffff0000)), shown = file("b.jpg", second);
        // Both paths go into one picPath joined by a comma, which gives the picture pager two
        // pages.
        data().saveEvents(Arrays.asList(event("Porch cam", 0, "Door", time, first + "," + shown)));
        MainAct_ main = start();
        menu(APIEVENT_MENU_EVENT_LIST);
        row(main, 0).findViewById(R.id.iePicture).performClick();
        // Robolectric only records the started intent, so ActAlarmPic_ is built by hand from that
        // same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActAlarmPic_.class.getName(), intent.getComponent().getClassName());
        ActAlarmPic_ act = Robolectric.buildActivity(ActAlarmPic_.class, intent).setup().get();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        assertEquals("Porch cam - Door", text(act, R.id.tv_title));
        // The date line ends with a 1-based page index over the page count: 1/2 on the first page,
        // 2/2 after moving to item 1.
        assertEquals(date + "  1/2", text(act, R.id.apPictureDate));
        ((ViewPager) act.findViewById(R.id.alarmPicVP)).setCurrentItem(1);
        assertEquals(date + "  2/2", text(act, R.id.apPictureDate));
        // Exporting copies the current page, which is the second picture, into DCIM/Camera.
        act.findViewById(R.id.apPictureOut).performClick();
        settle();
        assertEquals(1, exported().length);
        assertArrayEquals(second, Files.readAllBytes(exported()[0].toPath()));
        assertEquals(act.getString(R.string.file_export_success), ShadowToast.getTextOfLatestToast());
        // A broadcast carrying the exported file's URI as its data was sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Uri.fromFile(exported()[0]).equals(i.getData())));
        act.findViewById(R.id.apPictureShare).performClick();
        // The started intent wraps the actual ACTION_SEND intent in EXTRA_INTENT, so it is
        // unwrapped before checking.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the original file of the shown page, not the exported copy.
        assertEquals(Uri.fromFile(new File(shown)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // a picture whose file is gone
        new File(first).delete();
        ((ViewPager) act.findViewById(R.id.alarmPicVP)).setCurrentItem(0);
        // The first page's file was deleted, so exporting it adds nothing (the count stays 1) and
        // a missing-picture toast is shown.
        act.findViewById(R.id.apPictureOut).performClick();
        settle();
        assertEquals(1, exported().length);
        assertEquals(act.getString(R.string.fe_picture_missing), ShadowToast.getTextOfLatestToast());
    }

    /** An event's video opens playback at the alarm time; an unknown channel says so. */
    @Test
    public void eventVideoPlaysRecordingAtAlarmTime() throws Exception {
        // A connected Wi-Fi network is reported, so the network check on the way to playback
        // passes.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DeviceInfoBean device = new DeviceInfoBean();
        device.setDeviceId("IPC20240001");
        device.setN("Porch");
        device.setLoginInfoBean(new LoginInfoBean("127.0.0.1", 18081, "admin", "admin123"));
        data().saveDevice(device);
        long noon = noon();
        // Channel 0 at noon and channel 7 one second earlier; newest first puts channel 0 at row 0
        // and channel 7 at row 1.
        data().saveEvents(Arrays.asList(event("IPC20240001", 0, "Front door", noon, ""),
                event("IPC20240001", 7, "Gone", noon - 1000, "")));
        MainAct_ act = start();
        menu(APIEVENT_MENU_EVENT_LIST);
        row(act, 0).findViewById(R.id.ieVideo).performClick();
        settle();
        // the search waits 500 ms on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // Playback opened on the event's channel: the window title is the channel name, and the
        // ruler, cut to its first 16 characters (yyyy-MM-dd HH:mm), sits at the alarm minute.
        assertEquals("Front door", text(act, R.id.apbWindowsText));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(noon)),
                ((RulerView) act.findViewById(R.id.apbRuler)).getCurrentDateTime().substring(0, 16));
        // A hidden cover view means the window is showing the recording.
        assertEquals(View.GONE, act.findViewById(R.id.apbCoverView).getVisibility());
        // Playback replaced the event list, so the list is opened again before clicking row 1.
        menu(APIEVENT_MENU_EVENT_LIST);
        row(act, 1).findViewById(R.id.ieVideo).performClick();
        settle();
        // Channel 7 does not exist on the saved device, so a not-found toast is shown instead of
        // playback.
        assertEquals(act.getString(R.string.play_back_not_found_device), ShadowToast.getTextOfLatestToast());
    }

    /** The saved pictures and recordings by day; export to DCIM/Camera; delete. */
    @Test
    public void fileManagementByDayExportAndDelete() throws Exception {
        // yesterday is exactly 24 hours before today's noon, so it falls on the previous date.
        long today = noon(), yesterday = today - 86400000;
        byte[] picture = jpeg(0xff0000ff);
        String shot = file("shot.jpg", picture);
        String[] paths = {shot, file("rec.mp4", new byte[3]), file("old.jpg", picture), file("qr.jpg", picture)};
        long[] times = {today, today - 1000, yesterday, today};
        for (int i = 0; i < 4; i++) { // a picture, a recording, yesterday's picture, a QR image
            // The type is 3 for i = 3 and 1 + i % 2 otherwise: i = 0, 1, 2 give 1, 2, 1, so the
            // rows are a picture, a recording, yesterday's picture and a type-3 image, all under
            // uid "0".
            data().mFmdao.imInsert(new FileManagerBean("0", times[i], paths[i], i == 3 ? 3 : 1 + i % 2, false, false));
        }
        MainAct_ act = start();
        menu(APIEVENT_MENU_FILE_MANAGEMENT);
        ListView list = (ListView) act.findViewById(R.id.feList);
        // Only three rows appear: the type-3 row is left out of the list.
        assertEquals(3, list.getCount());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Rows run newest first; the first row of each day shows the day header, so row 0 (today)
        // shows it, row 1 (also today) hides it, and row 2 (yesterday) shows it again.
        assertEquals(day.format(new Date(today)), text(row(act, 0), R.id.ifDay));
        assertEquals("shot.jpg", text(row(act, 0), R.id.ifName));
        assertEquals(View.GONE, row(act, 1).findViewById(R.id.ifDay).getVisibility());
        // The type-2 row's info starts with the recording label.
        assertTrue(text(row(act, 1), R.id.ifInfo).startsWith(act.getString(R.string.fe_recording)));
        assertEquals(day.format(new Date(yesterday)), text(row(act, 2), R.id.ifDay));
        assertEquals(View.VISIBLE, row(act, 2).findViewById(R.id.ifDay).getVisibility());
        // Exporting row 0 copies shot.jpg into DCIM/Camera under a .jpg name with identical bytes
        // and shows the success toast.
        row(act, 0).findViewById(R.id.ifExport).performClick();
        assertEquals(1, exported().length);
        assertTrue(exported()[0].getName().endsWith(".jpg"));
        assertArrayEquals(picture, Files.readAllBytes(exported()[0].toPath()));
        assertEquals(act.getString(R.string.file_export_success), ShadowToast.getTextOfLatestToast());
        // Deleting asks for confirmation, and only the positive button goes ahead.
        row(act, 0).findViewById(R.id.ifDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After the delete, rec.mp4 moves up to row 0 and the file itself is gone from disk.
        assertEquals(2, list.getCount());
        assertEquals("rec.mp4", text(row(act, 0), R.id.ifName));
        assertFalse(new File(shot).exists());
        // The table keeps three of its four rows: the deleted picture's row goes, and the type-3
        // row the list never showed is untouched.
        assertEquals(3, data().mFmdao.imQueryList(null, null, null, null, null, null, null).size());
    }

    /** A refetched event stays read, a new one counts; another account's events stay hidden. */
    @Test
    public void refetchedEventsStayReadAndOtherAccountsHidden() throws Exception {
        long now = System.currentTimeMillis();
        // An event that belongs to uid 1002 while the app runs as the default account "0".
        EvenListBean foreign = event("Shop NVR", 1, "Till", now, "");
        foreign.setUid("1002");
        data().saveEvents(Arrays.asList(foreign));
        MainAct_ act = start();
        // The badge stays hidden and the list shows its empty text, because the other account's
        // event is not counted or listed.
        assertEquals(View.GONE, act.findViewById(R.id.menuEventCount).getVisibility());
        menu(APIEVENT_MENU_EVENT_LIST);
        assertEquals(View.VISIBLE, act.findViewById(R.id.feEmpty).getVisibility());
        assertEquals(act.getString(R.string.fe_events_empty), text(act, R.id.feEmpty));
        List<EvenListBean> fetched = Arrays.asList(event("Porch cam", 0, "Door", now - 5000, ""));
        // Stands in for a fetch result: the push code with a success flag and the fetched list as
        // payload.
        EventBusUtil.getInstance().post(new APIMessage(APIEVENT_DEVICE_ALARM_PUSH, true, "", fetched));
        settle();
        // The event arrives while the list is open, so it is listed and already read.
        assertEquals(1, ((ListView) act.findViewById(R.id.feList)).getCount());
        // Leaving the list means the next fetch's new events are counted as unread.
        menu(APIEVENT_MENU_LIVE);
        // The second fetch repeats the first event and adds one four seconds newer.
        fetched = Arrays.asList(fetched.get(0), event("Porch cam", 0, "Door", now - 1000, ""));
        EventBusUtil.getInstance().post(new APIMessage(APIEVENT_DEVICE_ALARM_PUSH, true, "", fetched));
        settle();
        // Only the new event is counted: the repeated one keeps its read state, and it is stored
        // once, so uid "0" has two events.
        assertEquals("1", act.findViewById(R.id.menuEventCount).getContentDescription());
        assertEquals(2, data().getEvents("0").size());
    }
}
