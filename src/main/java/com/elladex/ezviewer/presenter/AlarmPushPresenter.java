/*
 * Process-wide singleton that keeps no state of its own: each call hands the device's sn and the
 * choice to HttpDataModel.setAlarmPush. It stores the application context rather than the
 * caller's, so an activity passed in is not retained.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;

import com.elladex.base.mvp.model.HttpDataModel;
import com.fenrora.airplayer.bean.DeviceInfoBean;

/**
 * Whether the account receives the alarms of a device: kept on the cloud, then locally
 * (APIEVENT_ACCEPT_EQUIPMENT_ALARM).
 */
public class AlarmPushPresenter {

    private static AlarmPushPresenter instance;

    private final Context context;

    private AlarmPushPresenter(Context context) {
        this.context = context;
    }

    public static synchronized AlarmPushPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmPushPresenter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * device must not be null; its sn is passed on unchanged, even when null.
     */
    public void receiveDeviceAlarmSet(DeviceInfoBean device, boolean receive) {
        HttpDataModel.getInstance(context).setAlarmPush(device.getSn(), receive);
    }
}
