/*
 * Robolectric tests of MainAct_'s background upkeep of devices. start() stores a local device, and
 * for cloud runs also a logged-in account with one cloud device, in LocalDataModel and
 * SharedXmlUtil. It then builds the activity and waits, through until(), for DeviceManager to
 * report both devices with status 1. tick() moves the main looper clock 30 s ahead to fire the
 * repeating work, then waits the same way. Later asserts read state(): 1 once logged in, 0 after
 * network loss and -1 once DeviceManager no longer holds the device.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_DEVIDE_MANAGEMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_EVENT_LIST;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_LIVEONE_TIMES;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_MODIFY_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainAct keeps the devices logged in, fetches alarm events, drops deleted devices. */
public class MainUpkeepTest extends AppTestCase {

    /**
     * Set by start(); tests that find views or system services use this instance.
     */
    private MainAct_ main;

    /**
     * Every device points at the loopback address. The two devices differ by id and by port, 18082
     * for the local one and 18081 for the cloud one.
     */
    private static DeviceInfoBean device(String id, int port) {
        DeviceInfoBean d = new DeviceInfoBean();
        d.setDeviceId(id);
        d.setLoginInfoBean(new LoginInfoBean("127.0.0.1", port, "admin", "admin123"));
        return d;
    }

    /** A saved local IPC, and, when cloud, the demo account logged in with its IPC saved. */
    private void start(boolean cloud) throws Exception {
        LocalDataModel data = LocalDataModel.getInstance(RuntimeEnvironment.getApplication());
        data.saveDevice(device("upkeep-ipc", 18082));
        if (cloud) {
            // Writes the keys a logged-in account needs: islogin, name, the AbMd5.MD5 value of the
            // password, and uid "1001", which the cloud device list and the unread count below are
            // keyed by.
            SharedXmlUtil settings = SharedXmlUtil.getInstance(null);
            settings.write("islogin", true);
            settings.write("name", "demo");
            settings.write("passwordMD5", AbMd5.MD5("demo1234"));
            settings.write("uid", "1001");
            DeviceInfoBean ipc = device("IPC20240001", 18081);
            ipc.setLoginType(1);
            ipc.setSf("false");
            data.saveCloudDevices(Collections.singletonList(ipc), "1001");
        }
        main = Robolectric.buildActivity(MainAct_.class).setup().get();
        // If the devices never reach status 1, until() just returns, and the asserts in each test
        // report the failure.
        until(() -> state("upkeep-ipc") == 1 && (!cloud || state("IPC20240001") == 1));
    }

    /** Lets background work (logins, downloads) go on until done holds, for at most ~20 s. */
    private static void until(BooleanSupplier done) throws Exception {
        // done is checked before each round, so if it already holds, no settle() runs. Otherwise
        // at most 20 rounds run and the loop stops at the first round after which done holds.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    private static int state(String id) {
        DeviceInfoBean d = DeviceManager.getInstance().getDeviceInfo(id);
        // -1 marks a device DeviceManager does not hold, kept apart from real statuses such as 0
        // and 1.
        return d == null ? -1 : d.getmLoginStatus();
    }

    /** Lets the 30 s "repeat" tick go, then waits for done. */
    private static void tick(BooleanSupplier done) throws Exception {
        // idleFor runs every main-looper task that falls due within the next 30 s of shadow time,
        // including the timed repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        until(done);
    }

    @Test
    public void startLogsInSavedDevicesAndTheTickLogsInOfflineOnesAgain() throws Exception {
        start(true);
        assertEquals(1, state("upkeep-ipc"));
        assertEquals(1, state("IPC20240001"));
        // Only the local device is logged out, so the tick has to log it back in on its own.
        DeviceManager.getInstance().logoutDevice(DeviceManager.getInstance().getDeviceInfo("upkeep-ipc"));
        tick(() -> state("upkeep-ipc") == 1);
        assertEquals(1, state("upkeep-ipc"));
    }

    @Test
    public void networkLossStopsLiveAndLogsOutItsReturnLogsIn() throws Exception {
        start(false);
        List<ChannelInfoBean> channels = ChannelListManager.getInstance().getChannelList("upkeep-ipc");
        // Favorite mode is left first so that setChannels applies the plain channel list of
        // upkeep-ipc.
        RealPlayChannelManager.getInstance().leaveFavoriteMode();
        RealPlayChannelManager.getInstance().setChannels(channels);
        EventBusUtil.getInstance().post(new ViewMessage(VIEW_MESSAGE_LIVEONE_TIMES, null));
        settle();
        // A handle other than -1 shows that a live stream was opened on the first channel.
        assertNotEquals(-1, channels.get(0).getRealPlayUlStreamHandle());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the simulated loss.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clearing the active network alone changes nothing until the connectivity broadcast
        // reaches the activity's receiver.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // After the loss, the stream handle returns to -1 and the device status reads 0.
        assertEquals(-1, channels.get(0).getRealPlayUlStreamHandle());
        assertEquals(0, state("upkeep-ipc"));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> state("upkeep-ipc") == 1);
        assertEquals(1, state("upkeep-ipc"));
    }

    @Test
    public void deletedDeviceAndPasswordChangeDropTheirDevices() throws Exception {
        start(true);
        RealPlayChannelManager.getInstance().leaveFavoriteMode();
        RealPlayChannelManager.getInstance().setChannels(ChannelListManager.getInstance().getChannelList("upkeep-ipc"));
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_DEVIDE_MANAGEMENT, null));
        settle();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.aelEquipmentList)).getRefreshableView();
        // The search starts at position 1, not 0. If upkeep-ipc is not in the list, getItem runs
        // past the end and throws.
        int row = 1;
        while (!"upkeep-ipc".equals(((DeviceInfoBean) rows.getAdapter().getItem(row)).getDeviceId())) {
            row++;
        }
        rows.performItemClick(null, row, row);
        // Picks the dialog's second list item and then confirms it with the positive button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting removes the device from DeviceManager, empties the live channel list and closes
        // the dialog, while the cloud device stays logged in.
        assertEquals(-1, state("upkeep-ipc"));
        assertTrue(RealPlayChannelManager.getInstance().getChannels().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, state("IPC20240001"));
        // A password-change success message drops the cloud account's device, as the -1 below
        // shows.
        EventBusUtil.getInstance().post(new ViewMessage(VIEW_MESSAGE_MODIFY_SUCCESS, "success"));
        settle();
        assertEquals(-1, state("IPC20240001"));
    }

    @Test
    public void tickWhileLoggedInFetchesAlarmEventsIntoTheMenuBadge() throws Exception {
        start(true);
        ImageView badge = (ImageView) main.findViewById(R.id.menuEventCount);
        // The badge starts hidden and appears only after a tick, so the fetch happens on the
        // repeating timer, not at start.
        assertEquals(View.GONE, badge.getVisibility());
        tick(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The content description carries the unread event count stored for uid "1001".
        assertEquals(String.valueOf(LocalDataModel.getInstance().getUnreadEventCount("1001")), badge.getContentDescription());
        // Opening the event list hides the badge again.
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_EVENT_LIST, null));
        settle();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
