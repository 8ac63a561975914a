/*
 * Every login, cloud save and channel refresh runs as a task on one worker thread, in the order
 * submitted, so they never overlap. All tasks act on the single runtime bean per device from
 * DeviceListManager, reached through runtime or getDeviceInfo. A login counts as done only when
 * both the SDK login and the channel read return 0. Only then does the bean show status 1 and its
 * channels appear in ChannelListManager. offline undoes both together.
 */
package com.lanvitia.app.manager;

import android.content.Context;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINFAIL;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINSUCCESS;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_GET_UPGRADE_DEVICE_ERRORCODE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_QUEUE_DEVICE_INFO_COMPLETED;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_REFRESH_DEVICE_LIST;

/**
 * Logs the known devices in and out through the device SDK and keeps their channels
 * (ChannelListManager). Logins run one after another on a worker thread. Each posts ViewMessage
 * APIEVENT_DEVICE_LOGINSUCCESS (device) on success, or APIEVENT_DEVICE_LOGINFAIL and, unless
 * silent, VIEW_GET_UPGRADE_DEVICE_ERRORCODE on failure; getLastError() then gives the code. A batch
 * of logins ends with VIEW_QUEUE_DEVICE_INFO_COMPLETED, on which the device list redraws the
 * states.
 */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    /**
     * One SDK wrapper serves every login, logout, channel query and net test.
     */
    private final PlayerWrapper sdk = new PlayerWrapper();

    /**
     * Because there is a single thread, a batch of logins ends before the next queued task starts,
     * and each completion event follows all logins of its batch.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Written on the worker thread and by startNetTest on the caller's thread; volatile makes the
     * newest value visible to readers. A later failure overwrites an earlier code.
     */
    private volatile int lastError;

    public static DeviceManager getInstance() {
        return instance;
    }

    public int getLastError() {
        return lastError;
    }

    /** The runtime bean of the device, or null when it is unknown. */
    public DeviceInfoBean getDeviceInfo(String deviceId) {
        DeviceListManager list = DeviceListManager.getInstance();
        DeviceInfoBean device = list.find(deviceId);
        if (device == null) {
            // On a miss, stored rows are merged in, so a device saved but not yet seen is found.
            // The result is null only when storage lacks it too.
            list.getDeviceList();
            device = list.find(deviceId);
        }
        return device;
    }

    public ChannelInfoBean getChannel(String deviceId, int dwChannel) {
        // Searches a copy, so the result is null both for an unknown index and for a device that
        // has no channel list because it is logged out.
        for (ChannelInfoBean channel : ChannelListManager.getInstance().getChannelList(deviceId)) {
            if (channel.getChannel() == dwChannel) {
                return channel;
            }
        }
        return null;
    }

    /** Logs in those of the devices that are logged out. */
    public void loginDevices(List<DeviceInfoBean> devices) {
        loginDevices(devices, false);
    }

    /**
     * As loginDevices(List); silent leaves out the VIEW_GET_UPGRADE_DEVICE_ERRORCODE error post
     * (logins in the background).
     */
    public void loginDevices(List<DeviceInfoBean> devices, final boolean silent) {
        // Copied on the caller's thread, so changes to the caller's list after this call do not
        // affect the batch.
        final List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>(devices);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceInfoBean device : list) {
                    // runtime swaps in the shared bean, so the login state lands where the lists
                    // and the views read it.
                    login(runtime(device), silent);
                }
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_QUEUE_DEVICE_INFO_COMPLETED, null));
            }
        });
    }

    /** Saves the account's cloud devices, posts VIEW_REFRESH_DEVICE_LIST, then logs them in. */
    public void loginCloudDevices(final List<DeviceInfoBean> devices, final Context context) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                LocalDataModel data = LocalDataModel.getInstance(context);
                // Saved before the refresh post, so the redrawn list already has the new devices.
                // These logins are always silent.
                data.saveCloudDevices(devices, data.getUserId());
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_REFRESH_DEVICE_LIST, null));
                for (DeviceInfoBean device : devices) {
                    login(runtime(device), true);
                }
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_QUEUE_DEVICE_INFO_COMPLETED, null));
            }
        });
    }

    public void logoutDevice(DeviceInfoBean device) {
        DeviceInfoBean d = DeviceListManager.getInstance().find(device.getDeviceId());
        // Only a logged-in bean has a valid lUserID to pass to the SDK.
        if (d != null && d.getmLoginStatus() == 1) {
            sdk.logoutEx(d.getlUserID());
            offline(d);
        }
    }

    public void removeDevice(DeviceInfoBean device) {
        // Drops the runtime bean and its channels only; no SDK logout is called here.
        DeviceListManager.getInstance().remove(device.getDeviceId());
        ChannelListManager.getInstance().deleteChannelList(device.getDeviceId());
    }

    public void refreshDevice(DeviceInfoBean device) {
        // Passes the handle held by the given bean.
        refreshDevice(device.getDeviceId(), device.getlUserID());
    }

    /**
     * Reads the channels of a logged-in device again; a device that no longer answers goes offline
     * (APIEVENT_DEVICE_LOGINFAIL).
     */
    public void refreshDevice(final String deviceId, final int lUserID) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoBean d = getDeviceInfo(deviceId);
                // A channel read that fails on a logged-in device counts as loss of the device. On
                // success, loadChannels has already replaced the channel list.
                if (d != null && d.getmLoginStatus() == 1 && loadChannels(d, lUserID) != 0) {
                    offline(d);
                    EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_DEVICE_LOGINFAIL, d));
                }
            }
        });
    }

    /** Starts the SDK upload test; false with getLastError() set on failure. */
    public boolean startNetTest(int lUserID, int size, int num, int duration, String url) {
        // Set even on success, so a later getLastError() returns 0 after a successful start.
        lastError = sdk.startNetTestEx(lUserID, size, num, duration, url);
        return lastError == 0;
    }

    /** The runtime bean for device: device itself when new, else the known bean updated from it. */
    private DeviceInfoBean runtime(DeviceInfoBean device) {
        // Example: a bean reread from storage for a known device id updates the known bean, which
        // keeps its lUserID and login status; a device id never seen before adds the given bean
        // itself.
        DeviceInfoBean d = getDeviceInfo(device.getDeviceId());
        if (d == null) {
            DeviceListManager.getInstance().add(device);
            return device;
        }
        if (d != device) {
            d.setN(device.getN());
            d.setN2(device.getN2());
            d.setAddWay(device.getAddWay());
            // New credentials take effect on the next loginEx, but login skips devices already at
            // status 1, so a logged-in device keeps its session.
            d.setLoginInfoBean(device.getLoginInfoBean());
            d.setRealPlayStream(device.getRealPlayStream());
            d.setPlayBackStream(device.getPlayBackStream());
        }
        return d;
    }

    private void login(DeviceInfoBean d, boolean silent) {
        if (d.getmLoginStatus() == 1) {
            return;
        }
        // Expected to set the bean's lUserID on success, because the channel read uses it next.
        int ret = sdk.loginEx(d);
        if (ret == 0) {
            // A failed channel read turns a successful SDK login into a failed login.
            ret = loadChannels(d, d.getlUserID());
        }
        KLog.i(true, KLog.wrapKeyValue("login " + d.getDeviceId(), ret));
        if (ret == 0) {
            // Status becomes 1 only after the channels are stored, so a LOGINSUCCESS listener
            // finds them.
            d.setmLoginStatus(1);
            EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_DEVICE_LOGINSUCCESS, d));
        } else {
            lastError = ret;
            EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_DEVICE_LOGINFAIL, d));
            if (!silent) {
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_GET_UPGRADE_DEVICE_ERRORCODE, d));
            }
        }
    }

    /** Stores the device's channels, keeping the beans of the channels already known. */
    private int loadChannels(DeviceInfoBean d, int lUserID) {
        List<VideoChlDetailInfoBean> infos = new ArrayList<VideoChlDetailInfoBean>();
        int ret = sdk.getChannelListEx(lUserID, infos);
        if (ret == 0) {
            List<ChannelInfoBean> channels = new ArrayList<ChannelInfoBean>();
            for (VideoChlDetailInfoBean info : infos) {
                // Known channel objects are reused, so their grid window, stream handles and
                // recording state survive. Channels the device no longer reports drop out of the
                // new list.
                ChannelInfoBean known = getChannel(d.getDeviceId(), info.getDwChlIndex());
                channels.add(known != null ? known : new ChannelInfoBean(d, info));
            }
            // The whole list is replaced; when the read fails, the old list stays as it was.
            ChannelListManager.getInstance().put(d.getDeviceId(), channels);
        }
        return ret;
    }

    private void offline(DeviceInfoBean d) {
        // Status, handle and channel list are cleared together, so DeviceHandleManager and
        // getChannel both see the device as gone.
        d.setmLoginStatus(0);
        d.setlUserID(-1);
        ChannelListManager.getInstance().deleteChannelList(d.getDeviceId());
    }
}
