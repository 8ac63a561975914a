/*
 * Searches the local network for devices and shows each one as a row; tapping a row hands that
 * device on. search gives a fresh list to PlayerWrapper and passes whatever the list then holds to
 * showDevices. showDevices copies it into found and rebuilds the adapter in the same order, so a
 * row's position always indexes found. pickDevice reads found at the tapped position, returns it
 * as this screen's result or opens AddDeviceAct with it, and closes this screen in both cases.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * LAN discovery: lists the devices found (address, port, type). A pick goes back to the add
 * screen that asked for it, or opens the add screen filled in (extra "searchDevice").
 */
public class SearchDeviceListAct extends FragActBase {

    ListView mListView;
    TextView mEmptyText;

    /**
     * Devices in row order; only showDevices replaces the contents.
     */
    private final List<DeviceInfoBean> found = new ArrayList<DeviceInfoBean>();

    void main() {
        search();
    }

    public void search() {
        List<DeviceInfoBean> devices = new ArrayList<DeviceInfoBean>();
        new PlayerWrapper().searchLanDevicesEx(devices);
        showDevices(devices);
    }

    public void showDevices(List<DeviceInfoBean> devices) {
        found.clear();
        found.addAll(devices);
        List<String> rows = new ArrayList<String>();
        for (DeviceInfoBean d : devices) {
            // Row text is ip:port, then "IPC" when the DVR type is 0 and "NVR" for any other
            // value, then the serial number, with four spaces between the parts.
            rows.add(d.getLoginInfoBean().getIp() + ":" + d.getLoginInfoBean().getPort() + "    "
                    + (d.getByDVRType() == 0 ? "IPC" : "NVR") + "    " + d.getSn());
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // The empty text shows only when the search returned no devices.
        mEmptyText.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void pickDevice(int position) {
        Intent intent = new Intent();
        intent.putExtra("searchDevice", found.get(position));
        // getCallingActivity is non-null only when this screen was started for a result, so a
        // plain start opens the add screen instead.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, intent);
        } else {
            openAct(intent, AddDeviceAct.class, true);
        }
        finish();
    }

    void clickBack() {
        finish();
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
