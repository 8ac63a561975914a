/*
 * Drives the device management screen end to end under Robolectric and checks the rows, toasts,
 * follow-on screens and stored data it produces. open() builds MainAct_ once, posts the menu event
 * and keeps the shown fragment's view in section, which every list and menu helper reads, so
 * open() must come first in each test. Tests seed state through stored() and logIn(), then call
 * open() or pull() so the list reloads. launch() takes the intents that the screen under test
 * started and builds the next activity from them.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.model.db.bean.*;
import com.elladex.ezviewer.presenter.DeviceInfoPresenter;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.*;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_DEVIDE_MANAGEMENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Device management: list, add, edit, delete, LAN search, QR add, alarm outputs. */
public class DeviceManagementTest extends AppTestCase {

    /**
     * Built only on the first open() and reused after that, so later calls just post the menu
     * event again.
     */
    private MainAct_ main;
    /**
     * Replaced on each open(); helpers that use it throw NullPointerException if open() has not
     * run yet.
     */
    private View section;

    /** Opens Device management from the menu (starting the app first). */
    private void open() throws Exception {
        if (main == null) {
            main = Robolectric.buildActivity(MainAct_.class).setup().get();
            settle();
        }
        // Posted on every call, so a test that has left for another screen, such as live view
        // after a manual add, comes back to the device list.
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_DEVIDE_MANAGEMENT, null));
        settle();
        // Read after settle() so the menu switch has already replaced the fragment tagged
        // "section".
        section = main.getSupportFragmentManager().findFragmentByTag("section").getView();
    }

    private ListView list() {
        // The pull-to-refresh wrapper holds the real ListView; child 0 of it is not a device row,
        // so rows() starts at 1 and deviceMenu() adds 1.
        return ((PullToRefreshListView) section.findViewById(R.id.aelEquipmentList)).getRefreshableView();
    }

    /** The device rows "name / state" shown after the list's delayed redraw. */
    private List<String> rows() throws Exception {
        settle();
        // Advances the main looper clock by five seconds so delayed posted work runs before the
        // children are read; without it the rows would come from the list as it was before the
        // redraw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return lines(list(), 1);
    }

    /** The texts of the visible rows from row first on. */
    private static List<String> lines(ListView lv, int first) {
        List<String> out = new ArrayList<String>();
        // Only children currently laid out are read, so rows scrolled off screen are not returned.
        for (int i = first; i < lv.getChildCount(); i++) {
            TextView t2 = (TextView) lv.getChildAt(i).findViewById(android.R.id.text2);
            // Rows without text2 give only their text1, e.g. "Front door"; rows with it give "Yard
            // / " followed by the state text.
            out.add(text(lv.getChildAt(i), android.R.id.text1) + (t2 == null ? "" : " / " + t2.getText()));
        }
        return out;
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or a View, so the same lookup serves whole screens and single list
        // rows; any other type fails the cast.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Settling after the click lets toasts, dialogs and started activities appear before the
        // caller asserts.
        settle();
    }

    private static void pick(int item) {
        // Acts on the most recently shown dialog, so it has to follow the click that opened that
        // dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String s(int res, Object... args) {
        // Formats from the app's own resources, so expected texts match whatever locale and
        // arguments the screen uses.
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    /** The add button's popup entry n (0 search, 1 manual, 2 scan). */
    private void addMenu(int n) {
        // The popup's content children are clicked by index, so the entry order given above is
        // what these tests depend on.
        section.findViewById(R.id.aelAdd).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(n).performClick();
    }

    /** Entry n of the menu of device row r. */
    private void deviceMenu(int r, int n) {
        // Position r + 1 matches the child offset used by rows(); the row click opens a dialog
        // whose entry n is then picked.
        list().performItemClick(list().getChildAt(r + 1), r + 1, 0);
        pick(n);
    }

    /** Launches the activity last started as cls. */
    private static <T extends Activity> T launch(Class<T> cls) throws Exception {
        Intent intent;
        // Skips started intents until one names cls; once none are left getNextStartedActivity()
        // returns null and the loop throws NullPointerException.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        // Building with the found intent passes its extras, such as a picked search result, to the
        // new screen.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** Manual add of 127.0.0.1:port, user admin. */
    private AddDeviceAct_ fill(String port, String password) throws Exception {
        addMenu(1);
        AddDeviceAct_ add = launch(AddDeviceAct_.class);
        String[] values = {"Yard", "127.0.0.1", port, "admin", password};
        int[] ids = {R.id.aaeName, R.id.etIpAddress, R.id.aaePort, R.id.aaeUserName, R.id.aaePsaaName};
        // values and ids are parallel arrays, so value i lands in field i: name, IP, port, user
        // name, password.
        for (int i = 0; i < ids.length; i++) {
            type(add, ids[i], values[i]);
        }
        return add;
    }

    private static void stored(String name, int port, String password) {
        DeviceInfoBean d = new DeviceInfoBean();
        d.setDeviceId(name);
        d.setN(name);
        d.setLoginInfoBean(new LoginInfoBean("127.0.0.1", port, "admin", password));
        // Saved straight to local storage without any screen, so the list only shows it after the
        // next open() or pull().
        LocalDataModel.getInstance(RuntimeEnvironment.getApplication()).saveDevice(d);
    }

    private static void logIn() {
        SharedXmlUtil x = SharedXmlUtil.getInstance(RuntimeEnvironment.getApplication());
        x.write("islogin", true);
        x.write("name", "demo");
        // The account password is kept as its MD5 hash; with these keys written, the next load
        // also lists the account's devices.
        x.write("passwordMD5", AbMd5.MD5("demo1234"));
        x.write("uid", "1001");
    }

    private void pull() throws Exception {
        View list = section.findViewById(R.id.aelEquipmentList);
        // Each pair is an action and a y position at x = 100: down at 10, moves to 60 and then
        // 2000, and up at 2000, a drag far enough down to start a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        settle();
    }

    private static String online(String name, int channels) {
        // For example online("Home NVR", 3) gives "Home NVR / " plus dev_online formatted with 3.
        return name + " / " + s(R.string.dev_online, channels);
    }

    @Test
    public void listShowsLocalThenAccountDevicesOnPull() throws Exception {
        open();
        // The empty-list text is shown while there are no devices and is hidden once a row
        // appears.
        assertTrue(section.findViewById(R.id.devicetext).isShown());
        stored("Yard", 18082, "admin123");
        pull();
        assertEquals(Arrays.asList(online("Yard", 1)), rows());
        assertFalse(section.findViewById(R.id.devicetext).isShown());
        logIn();
        open();
        // Local devices come first, then the account devices in the order asserted below.
        pull();
        assertEquals(Arrays.asList(online("Yard", 1), online("Front door camera", 1), online("Home NVR", 3),
                online("Shop NVR", 1)), rows());
    }

    @Test
    public void manualAddSavesLogsInAndStartsLive() throws Exception {
        open();
        AddDeviceAct_ add = fill("18082", "admin123");
        click(add, R.id.pwSwitch);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) add.findViewById(R.id.aaePsaaName)).getInputType() & InputType.TYPE_MASK_VARIATION);
        click(add, R.id.aaePalyBack);
        // Item 0 of the playback stream picker is the main stream, which is stored as playback
        // stream 1.
        pick(0);
        assertEquals(s(R.string.dev_stream_main), text(add, R.id.aaePlayBackType));
        // Starting live saves the device, closes the add screen and switches the main screen to
        // live view with the device's channel names.
        click(add, R.id.aaeStartLive);
        assertTrue(add.isFinishing());
        assertEquals(1, LocalDataModel.getInstance().getLocalDeviceList().get(0).getPlayBackStream());
        assertEquals("Back yard", RealPlayChannelManager.getInstance().getChannels().get(0).getVideoChlDetailInfoBean().getSzChlName());
        assertEquals(s(R.string.menu_live), text(main, R.id.main_title));
        open();
        assertEquals(Arrays.asList(online("Yard", 1)), rows());
    }

    @Test
    public void refusedLoginShowsErrorAndStaysOffline() throws Exception {
        open();
        AddDeviceAct_ add = fill("", "wrong");
        click(add, R.id.aaeSave);
        // An empty port is rejected before any login is tried.
        assertEquals(s(R.string.dev_input_incomplete), ShadowToast.getTextOfLatestToast());
        type(add, R.id.aaePort, "18082");
        click(add, R.id.aaeSave);
        // Port 18082 with a wrong password gives error code 1 and the add screen stays open; port
        // 18099 gives error code 2.
        assertEquals(ErrorCodeUtils.getStringByErrorCode(add, 1, true), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        type(add, R.id.aaePort, "18099");
        click(add, R.id.aaeSave);
        assertEquals(ErrorCodeUtils.getStringByErrorCode(add, 2, true), ShadowToast.getTextOfLatestToast());
        // The device is still listed after the failed logins, but shown as offline.
        assertEquals(Arrays.asList("Yard / " + s(R.string.dev_offline)), rows());
    }

    @Test
    public void registrationCodeBindsToAccount() throws Exception {
        open();
        addMenu(1);
        AddDeviceAct_ add = launch(AddDeviceAct_.class);
        click(add, R.id.aaeSelectAddWay);
        // Item 2 of the add-way picker switches the form to a registration code.
        pick(2);
        click(add, R.id.aaeSave);
        assertEquals(s(R.string.dev_code_empty), ShadowToast.getTextOfLatestToast());
        type(add, R.id.aaeRegistrationCode, "REG-IPC0002");
        click(add, R.id.aaeSave);
        // Saving a code while logged out opens the cloud account screen; the test logs in and
        // saves again.
        launch(CloudAccountAct_.class);
        logIn();
        click(add, R.id.aaeSave);
        DeviceInfoBean bound = LocalDataModel.getInstance().getSingleCloudDeviceBydeviceID("IPC20240002");
        // The device is unbound in finally, so the binding does not outlast the test even when an
        // assertion fails.
        try {
            assertTrue(add.isFinishing());
            assertTrue(rows().contains(online("Back yard camera", 1)));
        } finally {
            HttpDataModel.getInstance(main).cancelEquipmentBind(DeviceInfoPresenter.getInstance(main).cancelDeviceBind(bound));
            settle();
        }
    }

    @Test
    public void editUpdatesRowAndLogsInAgain() throws Exception {
        stored("Yard", 18082, "admin123");
        open();
        // A different login handle after saving shows that the edit logged in again.
        int before = DeviceManager.getInstance().getDeviceInfo("Yard").getlUserID();
        deviceMenu(0, 0);
        AddDeviceAct_ add = launch(AddDeviceAct_.class);
        assertEquals("Yard 18082", text(add, R.id.aaeName) + " " + text(add, R.id.aaePort));
        type(add, R.id.aaeName, "Shed");
        click(add, R.id.aaeSave);
        assertTrue(add.isFinishing());
        // The device keeps its id "Yard" while its shown name becomes "Shed".
        assertEquals("Shed", LocalDataModel.getInstance().getLocalDeviceList("Yard").getN());
        assertEquals(Arrays.asList(online("Shed", 1)), rows());
        assertTrue(DeviceManager.getInstance().getDeviceInfo("Yard").getlUserID() != before);
    }

    @Test
    public void deleteRemovesDeviceFavouritesAndEvents() throws Exception {
        stored("Yard", 18082, "admin123");
        LocalDataModel data = LocalDataModel.getInstance();
        ChannelBean fav = new ChannelBean();
        fav.setDeviceId("Yard");
        // The returned group id is kept to check that the favourites group is emptied.
        int group = (int) data.saveFavoritesChannel(new FavoritesChannelBean(), Arrays.asList(fav), "0");
        EvenListBean event = new EvenListBean();
        event.setDeviceId("Yard");
        event.setAlertTime("1000");
        data.saveEvents(Arrays.asList(event));
        open();
        deviceMenu(0, 1);
        // Entry 1 deletes only after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.emptyList(), rows());
        assertTrue(section.findViewById(R.id.devicetext).isShown());
        assertTrue(data.getLocalDeviceList().isEmpty());
        assertTrue(data.getFavoritesChannelById(group).isEmpty());
        assertTrue(data.getEvents("0").isEmpty());
        assertNull(DeviceManager.getInstance().getDeviceInfo("Yard"));
    }

    @Test
    public void searchListsLanDevicesAndFillsAddScreen() throws Exception {
        open();
        addMenu(0);
        ListView found = (ListView) launch(SearchDeviceListAct_.class).findViewById(R.id.searchList);
        // Only the entry at position 1 is checked; it shows address, type and id in one string.
        assertEquals(3, found.getCount());
        assertEquals("127.0.0.1:18082    IPC    IPC20240002", found.getItemAtPosition(1));
        found.performItemClick(found.getChildAt(1), 1, 1);
        AddDeviceAct_ add = launch(AddDeviceAct_.class);
        assertEquals("127.0.0.1:18082", text(add, R.id.etIpAddress) + ":" + text(add, R.id.aaePort));
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        for (int i = 0; i < px.length; i++) {
            // Pixel i is column i % 200 and row i / 200, the row-major order createBitmap expects;
            // e.g. i = 201 is x 1, y 1.
            px[i] = m.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888);
    }

    /** Answers the scan screen's camera (extra "data") or gallery (content Uri) request. */
    private static void answer(QRCodeScanAct_ scan, boolean camera, Bitmap picture) throws Exception {
        click(scan, camera ? R.id.qrCamera : R.id.qrGallery);
        // The camera answer carries the bitmap in extra "data".
        Intent data = new Intent().putExtra("data", picture);
        if (!camera) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The gallery answer instead registers the PNG bytes under a content Uri, so the scan
            // screen reads them through its ContentResolver.
            data = new Intent().setData(Uri.parse("content://media/external/images/1"));
            shadowOf(scan.getContentResolver()).registerInputStream(data.getData(), new ByteArrayInputStream(png.toByteArray()));
        }
        // Answers the request the scan screen just started, with RESULT_OK.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void qrCodeFillsAddScreen() throws Exception {
        open();
        addMenu(2);
        QRCodeScanAct_ scan = launch(QRCodeScanAct_.class);
        answer(scan, true, qr("nvr.home.lan:8000"));
        AddDeviceAct_ add = launch(AddDeviceAct_.class);
        // A QR text "host:port" fills the address and port fields.
        assertEquals("nvr.home.lan:8000", text(add, R.id.aaeAddress) + ":" + text(add, R.id.aaePort));
        click(add, R.id.aaeScanning);
        scan = launch(QRCodeScanAct_.class);
        answer(scan, false, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // A blank image has no code, so the scan screen stays open and shows the tip.
        assertEquals(s(R.string.dev_qr_none), text(scan, R.id.qrTip));
        answer(scan, false, qr("REG-IPC0002"));
        assertTrue(scan.isFinishing());
        // The scan screen's result is handed to the add screen by hand, because the two activities
        // are built separately.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(add.findViewById(R.id.aaeRegistrationCode).isShown());
        assertEquals("REG-IPC0002", text(add, R.id.aaeRegistrationCode));
    }

    @Test
    public void alarmOutputsShowAndSwitch() throws Exception {
        stored("Door", 18081, "admin123");
        stored("Off", 18081, "wrong");
        open();
        // Row 1 is the device stored with the wrong password; its alarm output entry only shows
        // the not-found toast.
        deviceMenu(1, 4);
        assertEquals(s(R.string.play_back_not_found_device), ShadowToast.getTextOfLatestToast());
        deviceMenu(0, 4);
        ListView outs = (ListView) launch(AlarmOutAct_.class).findViewById(R.id.expand_list);
        // Lines are read from child 0, so the first line is the device heading "Front door".
        assertEquals(Arrays.asList("Front door", "Siren: Off", "Light: On"), lines(outs, 0));
        for (String siren : new String[]{"On", "Off"}) {
            // Two clicks on the siren row switch it on and then off again, while the light stays
            // on.
            outs.performItemClick(outs.getChildAt(1), 1, 0);
            settle();
            assertEquals(Arrays.asList("Front door", "Siren: " + siren, "Light: On"), lines(outs, 0));
        }
    }
}
