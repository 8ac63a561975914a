/*
 * Turns a device list into two-line rows showing each device's name and whether it is online. The
 * list is kept by reference, so changes to it appear once the adapter is told its data changed.
 * getView looks each device up in DeviceManager by its device id. It shows the device online, with
 * its channel count from ChannelListManager, only when a matching record exists with login status
 * 1; otherwise it shows offline.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;

import java.util.List;

/**
 * The rows of the device list: the device's name, and its state (online with its channel count,
 * or offline) as DeviceManager knows it.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final List<DeviceInfoBean> devices;

    private final Context context;

    public DeviceListAdapter(List<DeviceInfoBean> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id stops matching its device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused; both lines are rewritten on every bind, so no text from an
        // earlier device remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DeviceInfoBean device = devices.get(position);
        // Example: a device whose record has status 1 and four channels gets dev_online formatted
        // with 4; a missing record or any other status gets dev_offline.
        DeviceInfoBean runtime = DeviceManager.getInstance().getDeviceInfo(device.getDeviceId());
        ((TextView) view.findViewById(android.R.id.text1)).setText(device.getN());
        ((TextView) view.findViewById(android.R.id.text2)).setText(runtime != null && runtime.getmLoginStatus() == 1
                ? context.getString(R.string.dev_online, ChannelListManager.getInstance().getChannelList(device.getDeviceId()).size())
                : context.getString(R.string.dev_offline));
        return view;
    }
}
