/*
 * Asks the server to share one device with another account, and closes once the share succeeds.
 * The title uses the starting intent's "equipmentName" extra. The request uses its "name",
 * "passwordAfterMD5" and "deviceSn" extras plus the account the user typed. clickShare shows a
 * progress dialog and starts the request. The reply arrives later as an APIEVENT_SHARE_EQUIPMENT
 * message, which closes the dialog, shows the reply's text, and finishes the screen only on
 * success.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ThemeUtil;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_SHARE_EQUIPMENT;

/**
 * 共享设备: shares a device of the account with another account.
 */
public class SharedDeviceAct extends FragActBase {

    private static final boolean debug = true;

    View mRelative1;

    View mTextView1;

    View mSadBack;

    TextView tvDevice;

    EditText etAccount;

    View mSadShare;

    void main() {
        // Fills the device line through a formatted string built from the equipmentName extra.
        tvDevice.setText(getString(R.string.share_device_name, getIntent().getStringExtra("equipmentName")));
    }

    void clickBack() {
        finish();
    }

    void clickShare() {
        // Leading and trailing spaces are dropped, so an account made only of spaces counts as
        // empty.
        String target = etAccount.getText().toString().trim();
        if (StringUtils.isEmpty(target)) {
            ToastUtil.shortShow(this, R.string.share_account_empty);
            // An empty account sends no request and opens no dialog.
            return;
        }
        DialogUtil.showProgressDialog(this, null, getString(R.string.dialog_message_please_waiting));
        Intent intent = getIntent();
        HttpDataModel.getInstance(this).shareDevice(intent.getStringExtra("name"),
                intent.getStringExtra("passwordAfterMD5"), intent.getStringExtra("deviceSn"), target);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        // Every API message is logged, not only share replies.
        KLog.i(debug, KLog.wrapKeyValue("apiMessage", apiMessage));
        if (apiMessage.event == APIEVENT_SHARE_EQUIPMENT) {
            DialogUtil.dismissProgressDialog();
            ToastUtil.shortShow(this, apiMessage.description);
            // On failure the screen stays open with the typed account, so the user can try again.
            if (apiMessage.success) {
                finish();
            }
        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
        // Each view gets the theme resource named beside it.
        ThemeUtil.loadResourceToView(this, "global_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
        ThemeUtil.loadResourceToView(this, "back", mSadBack, 0);
        ThemeUtil.loadResourceToView(this, "gray_btn_selector", mSadShare, 0);
    }

    @Override
    public void refreshUI() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
