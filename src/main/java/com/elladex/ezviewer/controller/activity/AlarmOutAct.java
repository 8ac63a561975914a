/*
 * Lists every channel of one device with the state of its alarm outputs, and switches an output
 * when its row is tapped. main looks up the device and its channels by id, reads each channel's
 * outputs into outs at that channel's index, and builds the list. toggle writes the new state,
 * re-reads that channel and rebuilds the whole list. channels and outs stay index-aligned, which
 * both the click handler and show rely on.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The alarm outputs of a logged-in device (extra "deviceIDS"): its channels as groups, their
 * outputs as rows with their on/off state. A tap on an output switches it.
 */
public class AlarmOutAct extends FragActBase {

    ExpandableListView mListView;
    TextView textView_title;

    private final PlayerWrapper sdk = new PlayerWrapper();
    private DeviceInfoBean device;
    private List<ChannelInfoBean> channels;
    /**
     * Entry i holds the outputs of channels.get(i); group and child positions from the list index
     * straight into it.
     */
    private final List<List<AlarmOutBean>> outs = new ArrayList<List<AlarmOutBean>>();

    void main() {
        // The id must belong to a device DeviceManager knows; otherwise device is null and the
        // next line fails.
        device = DeviceManager.getInstance().getDeviceInfo(getIntent().getStringExtra("deviceIDS"));
        channels = ChannelListManager.getInstance().getChannelList(device.getDeviceId());
        textView_title.setText(getString(R.string.dev_alarm_out) + " - " + device.getN());
        for (ChannelInfoBean channel : channels) {
            outs.add(read(channel));
        }
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // Returning true marks the click as handled.
                toggle(group, child);
                return true;
            }
        });
        show();
    }

    private List<AlarmOutBean> read(ChannelInfoBean channel) {
        return sdk.getAlarmOutTrigger(PlayerWrapper.chlLotId(device.getlUserID(), channel.getChannel()));
    }

    void toggle(int group, int child) {
        ChannelInfoBean channel = channels.get(group);
        AlarmOutBean out = outs.get(group).get(child);
        // Asks for the opposite of the cached state: an output shown as on is sent false.
        int ret = sdk.setAlarmOutEx(device.getlUserID(), channel.getChannel(), out.getIndex(), !out.isOn());
        if (ret != 0) {
            // A non-zero result becomes a toast message; the list is still re-read below.
            ToastUtil.shortShow(this, ErrorCodeUtils.getStringByErrorCode(this, ret, true));
        }
        // Re-reading after the call shows the state the wrapper now reports, whether or not the
        // switch worked.
        outs.set(group, read(channel));
        show();
    }

    private void show() {
        List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> rows = new ArrayList<List<Map<String, String>>>();
        for (int i = 0; i < channels.size(); i++) {
            groups.add(Collections.singletonMap("text", channels.get(i).getVideoChlDetailInfoBean().getSzChlName()));
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (AlarmOutBean out : outs.get(i)) {
                children.add(Collections.singletonMap("text", out.getName() + ": "
                        + getString(out.isOn() ? R.string.dev_alarm_on : R.string.dev_alarm_off)));
            }
            rows.add(children);
        }
        String[] from = {"text"};
        int[] to = {android.R.id.text1};
        // A new adapter replaces the old one on every change, so each toggle redraws the whole
        // list.
        mListView.setAdapter(new SimpleExpandableListAdapter(this, groups, android.R.layout.simple_expandable_list_item_1,
                from, to, rows, android.R.layout.simple_list_item_1, from, to));
        // A new adapter starts with its groups collapsed, so every group is expanded again.
        for (int i = 0; i < groups.size(); i++) {
            mListView.expandGroup(i);
        }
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
