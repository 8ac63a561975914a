/*
 * Tracks firmware per device and per NVR channel in a map keyed "deviceId/chl", with chl -1 for
 * the device itself. query reads the current version on a new thread, records it, and sends the
 * same key with the version to HttpDataModel.getLatestVersion. The cloud answer comes back as an
 * APIMessage whose data is {key, latest}, and onEventMainThread stores latest on the matching
 * item. All map access is synchronized on this instance, because worker threads write the map
 * while the main thread reads it.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.ezviewer.application.CustomApplication;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;

import java.util.HashMap;
import java.util.Map;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CHECK_VERSION;

/**
 * Firmware versions: the current one read from the device, the latest one from the cloud
 * (APIEVENT_CHECK_VERSION).
 */
public class CloudUpgradeManager {

    /** A device (chl -1) or the camera behind one of an NVR's channels. */
    public static class Item {
        public DeviceInfoBean device;
        public int chl;
        public String name;
        public String current;
        public String latest;

        /**
         * False until the cloud answer has set latest. Any difference counts, not only a newer
         * version: latest "1.0" against current "1.1" still returns true.
         */
        public boolean hasUpgrade() {
            return latest != null && !latest.equals(current);
        }
    }

    private static CloudUpgradeManager instance;

    /**
     * Keyed by deviceId + "/" + chl: device "A" channel 3 gives "A/3", and the device itself gives
     * "A/-1". Entries are only added or updated, never removed here.
     */
    private final Map<String, Item> items = new HashMap<String, Item>();

    private CloudUpgradeManager() {
        // Ahead of the screens, so that they show the version stored here.
        EventBusUtil.getInstance().register(this, 1);
    }

    public static synchronized CloudUpgradeManager getInstance() {
        if (instance == null) {
            instance = new CloudUpgradeManager();
        }
        return instance;
    }

    public void queryIPCVersion(DeviceInfoBean device) {
        // Only the device-level entry (chl -1) is queried, unlike queryDeviceVersion.
        query(device, -1);
    }

    /** The device and the cameras of its channels. */
    public void queryDeviceVersion(DeviceInfoBean device) {
        // Each query starts its own thread, so a device with 4 channels starts 5 threads that may
        // finish in any order.
        query(device, -1);
        for (ChannelInfoBean channel : ChannelListManager.getInstance().getChannelList(device.getDeviceId())) {
            query(device, channel.getChannel());
        }
    }

    /**
     * Returns null until the device has answered a query for this chl; latest stays null until the
     * cloud has answered as well.
     */
    public synchronized Item getItem(DeviceInfoBean device, int chl) {
        return items.get(device.getDeviceId() + "/" + chl);
    }

    /** Reads the version from the device on a worker thread, then asks the cloud for the latest. */
    public void query(final DeviceInfoBean device, final int chl) {
        new Thread() {
            @Override
            public void run() {
                // The SDK read uses the device's login handle and runs on this worker thread, not
                // the caller's.
                String version = new PlayerWrapper().getDeviceVersionEx(device.getlUserID(), chl);
                if (version == null) {
                    // A null version leaves any existing item untouched and sends no cloud
                    // request.
                    return;
                }
                String key = device.getDeviceId() + "/" + chl;
                // The lock covers only the map update, not the SDK read or the network call, so
                // getItem and onEventMainThread are not held up by them.
                synchronized (CloudUpgradeManager.this) {
                    Item item = items.get(key);
                    // The first successful query creates the item, and later ones reuse it, so a
                    // latest already received survives a re-query.
                    if (item == null) {
                        item = new Item();
                        items.put(key, item);
                    }
                    item.device = device;
                    item.chl = chl;
                    // Precondition: for a channel, DeviceManager must know it, since the name is
                    // read straight through getChannel's result.
                    item.name = chl < 0 ? device.getN() : DeviceManager.getInstance()
                            .getChannel(device.getDeviceId(), chl).getVideoChlDetailInfoBean().getSzChlName();
                    item.current = version;
                }
                // The key is sent along so that the answer can be matched back to this item in
                // onEventMainThread.
                HttpDataModel.getInstance(CustomApplication.getInstance()).getLatestVersion(key, version);
            }
        }.start();
    }

    /** Installs the latest version on the device (blocking); 0 or the SDK's error code. */
    public int upgrade(Item item) {
        PlayerWrapper wrapper = new PlayerWrapper();
        // item.latest is the version to install, so call this only after the cloud answer has set
        // it.
        int code = wrapper.upgradeDeviceEx(item.device.getlUserID(), item.chl, item.latest);
        if (code == 0) {
            // After success the device is read again, so hasUpgrade turns false once the device
            // reports the new version; on failure current keeps the old value.
            item.current = wrapper.getDeviceVersionEx(item.device.getlUserID(), item.chl);
        }
        return code;
    }

    public synchronized void onEventMainThread(APIMessage msg) {
        // Other events and failed checks are ignored; data is taken as a String[] holding the key
        // that query sent and the latest version.
        if (msg.event == APIEVENT_CHECK_VERSION && msg.success) {
            String[] answer = (String[]) msg.data;
            Item item = items.get(answer[0]);
            // An answer whose key has no item, meaning nothing was queried under that key in this
            // run, is dropped.
            if (item != null) {
                item.latest = answer[1];
            }
        }
    }
}
