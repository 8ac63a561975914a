/*
 * Drives the cloud log-in form and the logged-in account view from the "islogin" preference.
 * clickLogin sends the user name and the MD5 of the password through HttpDataModel.
 * onEventMainThread handles the login answer by storing the credentials and asking for the
 * account's devices. It then handles the device answer by logging those devices in through
 * DeviceManager and either closing the screen or switching the view. The user field carries state
 * between these steps: clickLogin sets it, and the device answer clears it. Logging out wipes the
 * stored account and posts events so that other screens drop its devices.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.DeviceManager;

import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_GET_EQUIPMENT_INFO;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_USER_LOGIN;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_MODIFY_SUCCESS;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_REFRESH_DEVICE_LIST;

/**
 * 云账号: log in to the cloud account (its devices are then fetched and logged in), or, when
 * logged in, show the account with log out and change of password.
 */
public class CloudAccountAct extends FragActBase {

    private static final boolean debug = true;

    View mRelative1;

    View mTextView1;

    View mCacBack;

    /**
     * Shown while logged out; mAccountLayout is shown instead while logged in.
     */
    View mLoginLayout;

    View mAccountLayout;

    EditText etUser;

    EditText etPassWord;

    TextView tvAccount;

    View mCacLogin;

    View mCacModify;

    /**
     * Kept from clickLogin for the login answer, which writes them to the preferences; a non-null
     * user also marks a log-in started from this screen.
     */
    private String user, passwordMD5;

    void main() {
        showState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The password may have been changed meanwhile, which logs out.
        showState();
    }

    void showState() {
        boolean isLogin = SharedXmlUtil.getInstance(this).read("islogin", false);
        // Exactly one of the two layouts is visible: islogin true shows the account, and false,
        // which is also the default when unset, shows the form.
        mLoginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        mAccountLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // Set even while logged out, when the layout holding it is hidden.
        tvAccount.setText(getString(R.string.cloud_logged_in_as, StringUtils.getUserName(this)));
    }

    void clickBack() {
        finish();
    }

    void clickLogin() {
        user = etUser.getText().toString().trim();
        String pass = etPassWord.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (StringUtils.isEmpty(user) || StringUtils.isEmpty(pass)) {
            ToastUtil.shortShow(this, R.string.cloud_login_empty);
            return;
        }
        // Only this hash is sent and later stored, not the typed password.
        passwordMD5 = AbMd5.MD5(pass);
        // The dialog stays up through both the login and the device fetch; it is dismissed on a
        // failed login or on the device answer.
        DialogUtil.showProgressDialog(this, null, getString(R.string.cloud_logging_in));
        HttpDataModel.getInstance(this).login(user, passwordMD5);
    }

    /**
     * Clears the log-in; MainAct logs the account's devices out and drops them
     * (VIEW_MESSAGE_MODIFY_SUCCESS).
     */
    void clickLogout() {
        post(new ViewMessage(VIEW_MESSAGE_MODIFY_SUCCESS, null));
        LocalDataModel.getInstance(this).deleteAllCloudDevice();
        // The cloud devices and the stored account are cleared before VIEW_REFRESH_DEVICE_LIST
        // goes out, so the refresh comes after they are gone.
        SharedXmlUtil xml = SharedXmlUtil.getInstance(this);
        xml.write("islogin", false);
        xml.write("name", "");
        xml.write("passwordMD5", "");
        xml.write("uid", "");
        post(new ViewMessage(VIEW_REFRESH_DEVICE_LIST, null));
        showState();
    }

    void clickModify() {
        openAct(ModifyPassWordAct.class, true);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        KLog.i(debug, KLog.wrapKeyValue("apiMessage", apiMessage));
        switch (apiMessage.event) {
            case APIEVENT_USER_LOGIN:
                // A failed login leaves islogin untouched and only shows the server's description.
                if (!apiMessage.success) {
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.shortShow(this, apiMessage.description);
                    break;
                }
                SharedXmlUtil xml = SharedXmlUtil.getInstance(this);
                xml.write("islogin", true);
                xml.write("name", user);
                xml.write("passwordMD5", passwordMD5);
                // The UID arrives as the event's data and is cast to String.
                xml.write("uid", (String) apiMessage.data);
                // The progress dialog is kept open here; the device answer closes it.
                HttpDataModel.getInstance(this).getDeviceInfo();
                break;
            case APIEVENT_GET_EQUIPMENT_INFO:
                // A device answer that this screen's login did not start (user is already null) is
                // ignored, so a fetch made elsewhere neither closes nor changes this screen.
                if (user == null) {
                    break;
                }
                DialogUtil.dismissProgressDialog();
                if (!apiMessage.success) {
                    ToastUtil.shortShow(this, apiMessage.description);
                } else if (apiMessage.data != null) {
                    // The data is cast to a list of DeviceInfoBean; a success with null data logs
                    // no devices in.
                    DeviceManager.getInstance().loginCloudDevices((List<DeviceInfoBean>) apiMessage.data,
                            getApplicationContext());
                }
                user = null;
                // When launched with loginClose "true", the screen closes after logging in;
                // otherwise it stays open and switches to the account view.
                if ("true".equals(getIntent().getStringExtra("loginClose"))) {
                    finish();
                } else {
                    showState();
                }
                break;
        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
        // Each view is themed by a resource name that ThemeUtil looks up.
        ThemeUtil.loadResourceToView(this, "global_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
        ThemeUtil.loadResourceToView(this, "back", mCacBack, 0);
        ThemeUtil.loadResourceToView(this, "gray_btn_selector", mCacLogin, 0);
        ThemeUtil.loadResourceToView(this, "gray_btn_selector", mCacModify, 0);
    }

    @Override
    public void refreshUI() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
