/*
 * Shows one firmware entry of CloudUpgradeManager, keyed by device and channel, and runs its
 * upgrade. main picks the key, asks the manager for a query when nothing is cached yet, and draws
 * the screen. Every APIEVENT_CHECK_VERSION event redraws from the cache, so the screen fills in
 * once the answer arrives. clickUpgrade shows a progress dialog and calls upgrade, which hands the
 * result code to upgradeDone; upgradeDone reports the result and redraws.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CHECK_VERSION;

/**
 * 云升级: the current and the latest firmware of a device, or of the camera behind an NVR's
 * channel ("isNeedNVR" false, channel in "chlIndex"), and its upgrade.
 */
public class CloudUpgradeDetailAct extends FragActBase {

    View mRelative1;

    View mTextView1;

    View mCudBack;

    View mCudUpgrade;

    TextView tvName;

    TextView tvCurrent;

    TextView tvLatest;

    TextView tvState;

    private DeviceInfoBean device;

    /**
     * A value of -1 keys the device itself; any other value keys the camera on that channel.
     */
    private int chl;

    void main() {
        device = (DeviceInfoBean) getIntent().getSerializableExtra("CloudUpgradeInfoBean");
        // isNeedNVR true forces -1 whatever chlIndex holds. Otherwise chlIndex is used, defaulting
        // to -1 when absent; isNeedNVR false with chlIndex 3 gives chl 3.
        chl = getIntent().getBooleanExtra("isNeedNVR", false) ? -1 : getIntent().getIntExtra("chlIndex", -1);
        // A cached entry is reused; a query is started only when the manager has none for this
        // key.
        if (CloudUpgradeManager.getInstance().getItem(device, chl) == null) {
            CloudUpgradeManager.getInstance().query(device, chl);
        }
        refreshUI();
    }

    @Override
    public void refreshUI() {
        CloudUpgradeManager.Item item = CloudUpgradeManager.getInstance().getItem(device, chl);
        // The latest version counts as known only once the entry has one; until then the state
        // reads "checking" and the button stays off.
        boolean known = item != null && item.latest != null;
        // With no entry yet, the name falls back to the device's own and both versions read "--".
        tvName.setText(item == null ? device.getN() : item.name);
        tvCurrent.setText(getString(R.string.upgrade_current, item == null ? "--" : item.current));
        tvLatest.setText(getString(R.string.upgrade_latest, known ? item.latest : "--"));
        tvState.setText(!known ? R.string.upgrade_checking
                : item.hasUpgrade() ? R.string.upgrade_available : R.string.upgrade_up_to_date);
        // Enabled only when a newer firmware is known; an entry whose latest is still null keeps
        // the button disabled.
        mCudUpgrade.setEnabled(known && item.hasUpgrade());
    }

    void clickBack() {
        finish();
    }

    void clickUpgrade() {
        DialogUtil.showProgressDialog(this, null, getString(R.string.upgrade_running));
        upgrade();
    }

    /** Background. */
    void upgrade() {
        // The entry is looked up again at call time, so the upgrade receives whatever the manager
        // holds for the key at that moment.
        upgradeDone(CloudUpgradeManager.getInstance().upgrade(CloudUpgradeManager.getInstance().getItem(device, chl)));
    }

    /** UI thread. */
    void upgradeDone(int code) {
        DialogUtil.dismissProgressDialog();
        // A code of 0 means success; any other code is turned into a message by ErrorCodeUtils.
        if (code == 0) {
            ToastUtil.shortShow(this, R.string.upgrade_success);
        } else {
            ToastUtil.shortShow(this, ErrorCodeUtils.getStringByErrorCode(this, code, true));
        }
        // Redraws so the screen shows the manager's values after the upgrade.
        refreshUI();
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
        ThemeUtil.loadResourceToView(this, "back", mCudBack, 0);
        ThemeUtil.loadResourceToView(this, "gray_btn_selector", mCudUpgrade, 0);
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
