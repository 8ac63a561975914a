/*
 * Lists the firmware state of an NVR and of each of its channels from CloudUpgradeManager's cache.
 * main builds the row keys and names from the intent's device and from ChannelListManager, starts
 * one version query for the device, and draws. Each APIEVENT_CHECK_VERSION event, and each return
 * to the screen, redraws the rows. culList opens the detail screen for the key of the chosen row.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.ChannelListManager;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CHECK_VERSION;

/**
 * 云升级列表: the firmware of an NVR and of the cameras of its channels; a row opens its upgrade.
 */
public class CloudUpgradeListAct extends FragActBase {

    View mRelative1;

    View mTextView1;

    View mCulBack;

    ListView listView;

    private DeviceInfoBean device;

    /** The rows: -1 for the NVR, then its channels. */
    private final List<Integer> chls = new ArrayList<Integer>();

    /**
     * Runs parallel to chls: index i names the row keyed by chls.get(i).
     */
    private final List<String> names = new ArrayList<String>();

    private ArrayAdapter<String> adapter;

    void main() {
        device = (DeviceInfoBean) getIntent().getSerializableExtra("DeviceInfoBean");
        // The device row comes first, so adapter position 0 is always the NVR.
        chls.add(-1);
        names.add(device.getN());
        // Channels follow in ChannelListManager's order; channels 0 and 1 give chls [-1, 0, 1].
        for (ChannelInfoBean channel : ChannelListManager.getInstance().getChannelList(device.getDeviceId())) {
            chls.add(channel.getChannel());
            names.add(channel.getVideoChlDetailInfoBean().getSzChlName());
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // A single query covers the whole device; its answers arrive as APIEVENT_CHECK_VERSION
        // events.
        CloudUpgradeManager.getInstance().queryDeviceVersion(device);
        refreshUI();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws on return, because the detail screen may have run an upgrade in the meantime.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // The rows are rebuilt in full each time, so they always follow the order of chls.
        adapter.clear();
        for (int i = 0; i < chls.size(); i++) {
            CloudUpgradeManager.Item item = CloudUpgradeManager.getInstance().getItem(device, chls.get(i));
            // A row with no entry, or with no known latest version, reads as "checking".
            if (item == null || item.latest == null) {
                adapter.add(getString(R.string.upgrade_row_checking, names.get(i)));
            } else if (item.hasUpgrade()) {
                adapter.add(getString(R.string.upgrade_row_new, names.get(i), item.current, item.latest));
            } else {
                adapter.add(getString(R.string.upgrade_row, names.get(i), item.current));
            }
        }
    }

    void clickBack() {
        finish();
    }

    void culList(int position) {
        Intent intent = new Intent();
        // isNeedNVR false makes the detail screen take chlIndex as its key, so the NVR row still
        // passes -1 and gets the device itself; with chls [-1, 0, 1], position 2 opens channel 1.
        intent.putExtra("isNeedNVR", false);
        intent.putExtra("CloudUpgradeInfoBean", device);
        intent.putExtra("chlIndex", chls.get(position));
        openAct(intent, CloudUpgradeDetailAct.class, true);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        if (apiMessage.event == APIEVENT_CHECK_VERSION) {
            refreshUI();
        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
        ThemeUtil.loadResourceToView(this, "global_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
        ThemeUtil.loadResourceToView(this, "back", mCulBack, 0);
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
