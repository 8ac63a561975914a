/*
 * Keeps exactly one runtime bean per device id, so login state set by DeviceManager is seen by
 * every reader. getDeviceList merges stored rows in without replacing known beans. The
 * package-private find, add and remove are for DeviceManager, and all access is synchronized on
 * the shared instance.
 */
package com.lanvitia.app.manager;

import com.elladex.base.mvp.model.LocalDataModel;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime list of the known devices: the local rows and the account's cloud devices of
 * LocalDataModel. Each device keeps one runtime bean, which holds its login state.
 */
public class DeviceListManager {

    private static final DeviceListManager instance = new DeviceListManager();

    private final List<DeviceInfoBean> devices = new ArrayList<DeviceInfoBean>();

    public static DeviceListManager getInstance() {
        return instance;
    }

    /** Adds the stored devices not yet known, then returns a copy of the list. */
    public synchronized List<DeviceInfoBean> getDeviceList() {
        LocalDataModel data = LocalDataModel.getInstance();
        // Already known ids are skipped, so a stored row never replaces the runtime bean and its
        // login handle.
        for (DeviceInfoBean stored : data.getAllDeviceList(data.getUserId())) {
            if (find(stored.getDeviceId()) == null) {
                devices.add(stored);
            }
        }
        // Returns a copy, so callers can loop over it while logins add devices.
        return new ArrayList<DeviceInfoBean>(devices);
    }

    synchronized DeviceInfoBean find(String deviceId) {
        for (DeviceInfoBean d : devices) {
            // A device whose id is null never matches, and neither does a null deviceId.
            if (d.getDeviceId() != null && d.getDeviceId().equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    synchronized void add(DeviceInfoBean device) {
        devices.add(device);
    }

    synchronized void remove(String deviceId) {
        // Removes the bean found by id.
        devices.remove(find(deviceId));
    }
}
