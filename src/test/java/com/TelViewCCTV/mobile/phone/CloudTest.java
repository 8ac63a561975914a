/*
 * Drives the cloud account features end to end against the server that AppTestCase starts for each
 * test. Steps are clicks and typing on Robolectric activities, each followed by settle() so the
 * HTTP work and its posted answers finish. Results are checked through toasts, shared preferences,
 * manager state, bus answers and direct requests to the server through api() and cloud(). The
 * helpers build on one another: login opens the account screen through a menu event, opened()
 * builds the screen that another screen last started, and rows() and deviceMenu() read and operate
 * the device list. Tests that change account data on the server undo it in finally blocks.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.controller.activity.*;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.stub.cloud.CloudServer;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CHECK_VERIFICY_CODE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_VERIFICATION_CODE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_ALARM;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_CLOUD_ACCOUNT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_DEVIDE_MANAGEMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud account through the stand-in: log in and out, password, verification codes,
 * the account's devices (fetch, unbind, share, network test), alarm push and firmware upgrade.
 */
public class CloudTest extends AppTestCase {

    /**
     * Built lazily by start(); login() starts it only when still null, so one test reuses a single
     * main screen.
     */
    private MainAct_ main;

    /**
     * Latest APIMessage per event code; a later answer with the same code overwrites the earlier
     * one. Filled only after the test registers itself on the bus.
     */
    private final Map<Integer, APIMessage> answers = new HashMap<Integer, APIMessage>();

    /**
     * The event bus finds this method by its name and calls it on the main thread once the test
     * has registered.
     */
    public void onEventMainThread(APIMessage msg) {
        answers.put(msg.event, msg);
    }

    private void start() throws Exception {
        main = Robolectric.buildActivity(MainAct_.class).setup().get();
        settle();
    }

    private static void menu(int code) throws Exception {
        // Switches the main screen's section through the event bus rather than a click; settle
        // lets the section load.
        EventBusUtil.getInstance().post(new ViewMessage(code, null));
        settle();
    }

    /** Builds and shows the screen of class cls that from started last. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) throws Exception {
        Intent intent, found = null;
        // Drains every started intent and keeps the last one for cls, so older launches cannot be
        // picked up by a later call.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            found = intent.getComponent().getClassName().equals(cls.getName()) ? intent : found;
        }
        T act = Robolectric.buildActivity(cls, found).setup().get();
        settle();
        return act;
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static String text(Object view, int id) {
        // The view argument must be an Activity or a Dialog; anything else fails the cast.
        View v = view instanceof Activity ? ((Activity) view).findViewById(id) : ((Dialog) view).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String error(int code) {
        // Indexes the app's cloud error strings by code; in these tests 1 follows an unknown
        // account and 2 a wrong password.
        return main.getResources().getStringArray(R.array.cloud_errors)[code];
    }

    private boolean loggedIn() {
        // Read from shared preferences; false when the key was never written.
        return SharedXmlUtil.getInstance(main).read("islogin", false);
    }

    /** Logs in on the Cloud account screen (menu); returns that screen. */
    private CloudAccountAct_ login(String user, String password) throws Exception {
        if (main == null) {
            start();
        }
        menu(APIEVENT_MENU_CLOUD_ACCOUNT);
        CloudAccountAct_ act = opened(main, CloudAccountAct_.class);
        type(act, R.id.cacUser, user);
        type(act, R.id.cacPassWord, password);
        // Returns the account screen whether or not the log-in succeeded; settle has let the
        // request and its answer finish.
        act.findViewById(R.id.cacLogin).performClick();
        settle();
        return act;
    }

    /** Logs in as demo and opens the device section. */
    private void demoDevices() throws Exception {
        login("demo", "demo1234");
        menu(APIEVENT_MENU_DEVIDE_MANAGEMENT);
    }

    private ListView devices() {
        return ((PullToRefreshListView) main.findViewById(R.id.aelEquipmentList)).getRefreshableView();
    }

    /** The device ids of the device section's rows. */
    private List<String> rows() {
        List<String> ids = new ArrayList<String>();
        // Starts at 1 to skip adapter position 0; deviceMenu adds the 1 back when it clicks a row.
        for (int i = 1; i < devices().getAdapter().getCount(); i++) {
            ids.add(((DeviceInfoBean) devices().getAdapter().getItem(i)).getDeviceId());
        }
        return ids;
    }

    /** Picks entry tag (1 edit, 2 delete, 3 test, 4 upgrade, 5 outputs, 6 share) of a row's menu. */
    private void deviceMenu(String deviceId, int tag) throws Exception {
        int row = rows().indexOf(deviceId) + 1;
        devices().performItemClick(null, row, row);
        // Menu entries are zero based while tags start at 1, so tag 2 (delete) clicks entry 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(tag - 1);
        settle();
    }

    private static void assertNoCloudDevices() {
        for (DeviceInfoBean d : DeviceListManager.getInstance().getDeviceList()) {
            // An empty device list passes as well.
            assertEquals(0, d.getLoginType());
        }
    }

    /** Sends request fields (JSON without braces) of an account straight to the stand-in. */
    private static String api(String user, String password, String fields) throws Exception {
        // Fields go first, then the user and the MD5 of the password: api("demo", "demo1234",
        // "t:DeviceList") posts {t:DeviceList,u:demo,p:'<md5>'}.
        return cloud("/api", "{" + fields + ",u:" + user + ",p:'" + AbMd5.MD5(password) + "'}");
    }

    private static String demo(String fields) throws Exception {
        return api("demo", "demo1234", fields);
    }

    /** Calls the stand-in (GET when body is null); returns its answer. */
    private static String cloud(String path, String body) throws Exception {
        // HttpUrl.SERVER is read at call time, so this follows a test that repointed it.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.SERVER + path).openConnection();
        if (body != null) {
            // Writing a body turns the request into a POST; without one it stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole answer; an empty answer throws
        // NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void cloudAddLogsInThenFetchesAndLogsInTheAccountDevices() throws Exception {
        start();
        menu(APIEVENT_MENU_DEVIDE_MANAGEMENT);
        main.findViewById(R.id.aelAddCloud).performClick();
        CloudAccountAct_ account = opened(main, CloudAccountAct_.class);
        type(account, R.id.cacUser, "demo");
        type(account, R.id.cacPassWord, "demo1234");
        account.findViewById(R.id.cacLogin).performClick();
        settle();
        // The account screen closing shows that the add-cloud log-in succeeded.
        assertTrue(account.isFinishing());
        // All four values are compared as one string so a failure shows every one of them.
        assertEquals("true demo " + AbMd5.MD5("demo1234") + " 1001", loggedIn() + " " + StringUtils.getUserName(main)
                + " " + StringUtils.getPassWordAfterMD5(main) + " " + StringUtils.getUserId(main));
        assertEquals(Arrays.asList("IPC20240001", "NVR20240001", "NVR20240002"), rows());
        // A login status of 1 for NVR20240001 is taken as that account device having been logged
        // into after the fetch.
        assertEquals(1, DeviceManager.getInstance().getDeviceInfo("NVR20240001").getmLoginStatus());
        // After the local cloud devices are deleted with the account still logged in, the same
        // button opens AddDeviceAct_, and the list still has three rows.
        LocalDataModel.getInstance().deleteAllCloudDevice();
        main.findViewById(R.id.aelAddCloud).performClick();
        settle();
        opened(main, AddDeviceAct_.class);
        assertEquals(3, rows().size());
    }

    /** Pulls the device section's list down to refresh it. */
    private void pull() throws Exception {
        View list = main.findViewById(R.id.aelEquipmentList);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag at x 100 from y 10 to y 2000 and lifted there, all events sharing one
        // timestamp: a long downward pull from near the top.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        settle();
    }

    /** Back in the device section after its own cloud-add log-in, a pull asks with that account. */
    @Test
    public void pullAfterTheSectionsCloudAddLoginListsTheAccountDevices() throws Exception {
        ActivityController<MainAct_> app = Robolectric.buildActivity(MainAct_.class).setup();
        main = app.get();
        settle();
        menu(APIEVENT_MENU_DEVIDE_MANAGEMENT);
        main.findViewById(R.id.aelAddCloud).performClick();
        // The main screen is paused before the log-in and resumed after it, as when the user comes
        // back from the account screen.
        app.pause();
        CloudAccountAct_ account = opened(main, CloudAccountAct_.class);
        type(account, R.id.cacUser, "demo");
        type(account, R.id.cacPassWord, "demo1234");
        account.findViewById(R.id.cacLogin).performClick();
        settle();
        app.resume();
        pull();
        assertEquals(Arrays.asList("IPC20240001", "NVR20240001", "NVR20240002"), rows());
    }

    @Test
    public void failedLoginsSaveNothing() throws Exception {
        login("demo", "wrong123");
        assertEquals(error(2), toast());
        login("nobody", "demo1234");
        assertEquals(error(1), toast());
        login("demo", "");
        assertEquals(main.getString(R.string.cloud_login_empty), toast());
        // Points the app at an address where the request fails, giving the network-error toast;
        // AppTestCase restores the server for the next test.
        HttpUrl.SERVER = "http://127.0.0.1:1";
        CloudAccountAct_ act = login("demo", "demo1234");
        assertEquals(main.getString(R.string.networkerror_text), toast());
        // None of the four failures saved a log-in, and the login button still shows.
        assertFalse(loggedIn());
        assertEquals(null, StringUtils.getUserName(main));
        assertTrue(act.findViewById(R.id.cacLogin).isShown());
    }

    @Test
    public void logoutClearsAccountAndDropsItsDevices() throws Exception {
        CloudAccountAct_ act = login("demo", "demo1234");
        // Fills the live channel list so the logout has something to clear.
        RealPlayChannelManager.getInstance().setChannels(ChannelListManager.getInstance().getChannelList("IPC20240001"));
        act.findViewById(R.id.cacLogout).performClick();
        settle();
        assertFalse(loggedIn());
        // After logout the stored user id reads "0".
        assertEquals("0", StringUtils.getUserId(act));
        assertTrue(act.findViewById(R.id.cacLogin).isShown());
        assertNoCloudDevices();
        assertTrue(RealPlayChannelManager.getInstance().getChannels().isEmpty());
    }

    @Test
    public void modifyPasswordChangesItOnTheCloudAndLogsOut() throws Exception {
        CloudAccountAct_ account = login("friend", "friend1234");
        String restored;
        try {
            account.findViewById(R.id.cacModify).performClick();
            ModifyPassWordAct_ act = opened(account, ModifyPassWordAct_.class);
            EditText confirm = (EditText) act.findViewById(R.id.ampConfirmPass);
            assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
            // The display switch swaps the confirm field between masked and plain text.
            act.findViewById(R.id.pwDisplaySwitch).performClick();
            assertTrue(confirm.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            type(act, R.id.ampOldPass, "friend1234");
            type(act, R.id.ampNewPass, "friend5678");
            type(act, R.id.ampConfirmPass, "friend5678");
            act.findViewById(R.id.ampDetermine).performClick();
            settle();
            assertEquals(act.getString(R.string.cloud_password_changed), toast());
            assertTrue(act.isFinishing());
            assertFalse(loggedIn());
            assertNoCloudDevices();
        } finally {
            // Changes the password back, signing in with the new one; assigned inside finally so
            // the check below runs only when the test body passed.
            restored = api("friend", "friend5678", "t:Register,np:'" + AbMd5.MD5("friend1234") + "'");
        }
        assertEquals("{\"code\":0}", restored);
    }

    @Test
    public void modifyPasswordRejectsBadInput() throws Exception {
        CloudAccountAct_ account = login("friend", "friend1234");
        account.findViewById(R.id.cacModify).performClick();
        ModifyPassWordAct_ act = opened(account, ModifyPassWordAct_.class);
        // Rows pair by index with the toasts below: an empty new password, two different new ones,
        // a three-letter one, and a wrong old password answered by cloud error 2.
        String[][] cases = {{"friend1234", "", "abc"}, {"friend1234", "abcdef1", "abcdef2"},
                {"friend1234", "abc", "abc"}, {"wrong123", "friend5678", "friend5678"}};
        String[] toasts = {act.getString(R.string.reg_error), act.getString(R.string.reg_error_twice),
                act.getString(R.string.reg_error_count), error(2)};
        for (int i = 0; i < cases.length; i++) {
            type(act, R.id.ampOldPass, cases[i][0]);
            type(act, R.id.ampNewPass, cases[i][1]);
            type(act, R.id.ampConfirmPass, cases[i][2]);
            act.findViewById(R.id.ampDetermine).performClick();
            settle();
            assertEquals(toasts[i], toast());
        }
        // With no active network the click is refused at once: the toast is checked without
        // settle, and the screen stays open and logged in.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        act.findViewById(R.id.ampDetermine).performClick();
        assertEquals(act.getString(R.string.net_none), toast());
        assertFalse(act.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void verificationCodeIsIssuedAndChecked() throws Exception {
        start();
        // Registers this test so answers collects the presenter's APIMessages.
        EventBusUtil.getInstance().register(this);
        UserInfoPresenter.getVerificationCode("demo@example.com", main, false);
        settle();
        assertTrue(answers.get(APIEVENT_GET_VERIFICATION_CODE).success);
        // Asks the server by GET for the code it sent to that address; prefixing x makes a code
        // that must fail.
        String code = cloud("/mail?to=demo@example.com", null);
        UserInfoPresenter.checkVerificationCode("demo@example.com", "x" + code, main);
        settle();
        assertFalse(answers.get(APIEVENT_CHECK_VERIFICY_CODE).success);
        UserInfoPresenter.checkVerificationCode("demo@example.com", code, main);
        settle();
        assertTrue(answers.get(APIEVENT_CHECK_VERIFICY_CODE).success);
        // Asking again with the last argument true is answered with cloud error 7.
        UserInfoPresenter.getVerificationCode("demo@example.com", main, true);
        settle();
        assertEquals(error(7), answers.get(APIEVENT_GET_VERIFICATION_CODE).description);
    }

    @Test
    public void deleteUnbindsOwnDeviceAndGivesBackSharedOne() throws Exception {
        demoDevices();
        try {
            // Unbinding on the server first makes the app's delete fail with error 6; binding
            // again with the code lets the next delete succeed and clears the local alarm push
            // flag.
            demo("t:Unbind,sn:IPC20240001");
            delete("IPC20240001");
            assertEquals(error(6) + " " + main.getString(R.string.unbindfail), toast());
            demo("t:Bind,code:REG-IPC0001");
            delete("IPC20240001");
            assertFalse(LocalDataModel.getInstance().getAlarmPushState("IPC20240001"));
            // NVR20240002 is shared to demo by friend, so deleting it cancels the share instead.
            delete("NVR20240002");
            assertEquals(main.getString(R.string.cloud_share_cancelled), toast());
            assertEquals(Arrays.asList("NVR20240001"), rows());
            // Neither deleted device may remain in the account's list on the server.
            assertFalse(demo("t:DeviceList").matches(".*(IPC20240001|NVR20240002).*"));
        } finally {
            // Restores the bind, the alarm push and friend's share so later tests start from the
            // same devices.
            demo("t:Bind,code:REG-IPC0001");
            demo("t:AlarmPush,sn:IPC20240001,on:true");
            api("friend", "friend1234", "t:Share,sn:NVR20240002,st:demo");
        }
    }

    private void delete(String deviceId) throws Exception {
        deviceMenu(deviceId, 2);
        // Confirms the delete dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void shareRecordsTheTargetAccount() throws Exception {
        demoDevices();
        deviceMenu("IPC20240001", 6);
        SharedDeviceAct_ act = opened(main, SharedDeviceAct_.class);
        try {
            // An unknown account is refused with cloud error 1 and the screen stays; sharing to
            // friend closes it and puts the device in friend's list.
            type(act, R.id.sadAccount, "nobody");
            act.findViewById(R.id.sadShare).performClick();
            settle();
            assertEquals(error(1), toast());
            type(act, R.id.sadAccount, "friend");
            act.findViewById(R.id.sadShare).performClick();
            settle();
            assertEquals(act.getString(R.string.cloud_shared), toast());
            assertTrue(act.isFinishing());
            assertTrue(api("friend", "friend1234", "t:DeviceList").contains("IPC20240001"));
        } finally {
            // Cancels the share again so friend's list is as before.
            demo("t:ShareCancel,of:true,sn:IPC20240001,st:friend");
        }
    }

    @Test
    public void networkTestShowsUploadRateAndDelay() throws Exception {
        demoDevices();
        deviceMenu("IPC20240001", 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgnettest).performClick();
        // Polls up to 12 rounds, each a settle plus 1.5 s of looper time, until the dialog's
        // result button shows.
        for (int i = 0; i < 12 && !dialog.findViewById(R.id.btn).isShown(); i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        assertEquals(" > 8000", text(dialog, R.id.datacontent));
        assertEquals("35", text(dialog, R.id.timedelaycontent));
        deviceMenu("NVR20240002", 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgnettest).performClick();
        settle();
        // For NVR20240002 the test fails with entry 8 of the error codes, and the dialog is
        // closed.
        assertEquals(main.getResources().getStringArray(R.array.error_codes)[8], toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alarmSwitchIsKeptOnTheCloudAndLocally() throws Exception {
        login("demo", "demo1234");
        menu(APIEVENT_MENU_ALARM);
        ListView list = (ListView) main.findViewById(R.id.alarmList);
        // Three rows; the first starts with push on and the third with push off.
        assertEquals(3, list.getCount());
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(2));
        try {
            list.performItemClick(null, 2, 2);
            settle();
            assertTrue(LocalDataModel.getInstance().getAlarmPushState("NVR20240002"));
            // [^}]* keeps the match inside NVR20240002's own JSON object, so another device's push
            // flag cannot satisfy it.
            assertTrue(demo("t:DeviceList").matches(".*NVR20240002[^}]*\"push\":true.*"));
            HttpUrl.SERVER = "http://127.0.0.1:1";
            list.performItemClick(null, 2, 2);
            settle();
            assertEquals(main.getString(R.string.networkerror_text), toast());
            // After the failed request the row stays checked, as the earlier successful click left
            // it.
            assertTrue(((ListView) main.findViewById(R.id.alarmList)).isItemChecked(2));
        } finally {
            // The server must be started again before demo() can switch the push back off, since
            // SERVER was pointed away.
            HttpUrl.SERVER = CloudServer.start();
            demo("t:AlarmPush,sn:NVR20240002,on:false");
        }
    }

    @Test
    public void pullQueriesVersionsAndDetailUpgradesAnNvrChannel() throws Exception {
        demoDevices();
        pull();
        DeviceInfoBean nvr = DeviceManager.getInstance().getDeviceInfo("NVR20240001");
        CloudUpgradeManager.Item item = CloudUpgradeManager.getInstance().getItem(nvr, -1);
        // Current and latest versions are compared as one string.
        assertEquals("NVR-B3.1.0 NVR-B3.2.0", item.current + " " + item.latest);
        // IPC20240001 opens the detail screen directly and reports up to date, while the NVR opens
        // a list screen of its channels.
        deviceMenu("IPC20240001", 4);
        CloudUpgradeDetailAct_ ipc = opened(main, CloudUpgradeDetailAct_.class);
        assertEquals(ipc.getString(R.string.upgrade_up_to_date), text(ipc, R.id.cudState));
        deviceMenu("NVR20240001", 4);
        CloudUpgradeListAct_ list = opened(main, CloudUpgradeListAct_.class);
        ListView rows = (ListView) list.findViewById(R.id.culList);
        assertEquals(4, rows.getCount());
        // Row 1 is formatted from the channel name and its current and new versions.
        assertEquals(list.getString(R.string.upgrade_row_new, "Garage", "IPC-B1.0.5", "IPC-B1.2.0"), rows.getItemAtPosition(1));
        rows.performItemClick(null, 1, 1);
        CloudUpgradeDetailAct_ act = opened(list, CloudUpgradeDetailAct_.class);
        try {
            assertEquals(act.getString(R.string.upgrade_available), text(act, R.id.cudState));
            act.findViewById(R.id.cudUpgrade).performClick();
            settle();
            assertEquals(act.getString(R.string.upgrade_success), toast());
            // After the upgrade the detail screen shows the new version as current and reports up
            // to date.
            assertEquals(act.getString(R.string.upgrade_current, "IPC-B1.2.0"), text(act, R.id.cudCurrent));
            assertEquals(act.getString(R.string.upgrade_up_to_date), text(act, R.id.cudState));
        } finally {
            // Puts the channel back on its old version through PlayerWrapper, using the NVR's user
            // id.
            new PlayerWrapper().upgradeDeviceEx(nvr.getlUserID(), 1, "IPC-B1.0.5");
        }
    }
}
