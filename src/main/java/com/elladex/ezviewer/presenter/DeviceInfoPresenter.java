/*
 * Singleton that fills request beans from the saved login: the user name and MD5 password come
 * from StringUtils with the context, and the device part comes from the DeviceInfoBean. It only
 * builds the bean; sending it is left to the caller.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;

import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.fenrora.airplayer.bean.DeviceInfoBean;

/**
 * Builds the cloud requests about a device of the account.
 */
public class DeviceInfoPresenter {

    private static DeviceInfoPresenter instance;

    private final Context context;

    private DeviceInfoPresenter(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfoPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoPresenter(context.getApplicationContext());
        }
        return instance;
    }

    /** The request that unbinds device from the logged-in account. */
    public CancelEquipmentBind cancelDeviceBind(DeviceInfoBean device) {
        // device must not be null; every call returns a new bean.
        CancelEquipmentBind bean = new CancelEquipmentBind();
        bean.setT("Unbind");
        bean.setU(StringUtils.getUserName(context));
        bean.setP(StringUtils.getPassWordAfterMD5(context));
        bean.setSn(device.getSn());
        return bean;
    }
}
