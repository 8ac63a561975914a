/*
 * Resolves a channel to the SDK login handle of its device through the shared runtime device bean,
 * and gives -1 when the device is logged out.
 */
package com.lanvitia.app.manager;

import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

/**
 * The SDK login handle behind a channel.
 */
public class DeviceHandleManager {

    private static final DeviceHandleManager instance = new DeviceHandleManager();

    public static DeviceHandleManager getInstance() {
        return instance;
    }

    /** The handle of the channel's device, -1 when it is not logged in. */
    public int getDeviceHandle(ChannelInfoBean channel) {
        // This lookup may merge stored devices into the runtime list when the id is not yet known.
        DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(channel.getDeviceId());
        // lUserID counts only while the status is 1, so a stale handle on a logged-out bean is
        // never returned.
        return device != null && device.getmLoginStatus() == 1 ? device.getlUserID() : -1;
    }
}
