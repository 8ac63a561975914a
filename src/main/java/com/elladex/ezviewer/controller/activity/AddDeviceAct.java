/*
 * Collects a device's connection details, saves the device, then waits for its login to succeed or
 * fail before closing or going live. Address-based saves go through saveDeviceToDB, which stores
 * the device, posts a ViewMessage and asks DeviceManager to log it in. A registration code goes
 * through HttpDataModel.bindDevice instead, and its APIMessage result leads to loginCloud. Either
 * way, the outcome comes back as a ViewMessage matched by device id. startLive, set by whichever
 * button started the save, decides whether success closes the screen or opens the channels in the
 * live section.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.view.EditTextWithDelete;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_BIND_EQUIPMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINFAIL;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_LOGINSUCCESS;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_ADD_LOCAL_DEVICE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_LIVEONE_TIMES;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME;

/**
 * Adds a device by IP address, domain name or cloud registration code, or edits one (extra
 * "DeviceInfoBean"). Save stores the device, logs it in and waits for the result; start live then
 * plays its channels in the live section. The fields can be filled from a LAN search or a QR code.
 */
public class AddDeviceAct extends FragActBase {

    /**
     * Request codes that route onActivityResultCallback to either the QR result or the search
     * result.
     */
    private static final int REQUEST_QR = 1;
    private static final int REQUEST_SEARCH = 2;

    RelativeLayout relVersion, serverAddress, relSelectAddWay, relAddress, relRegistrationCode,
            relativeLayout_channels_version_info, relPassWord, relPalyBack, relIpAddress, relPort, relLive,
            relScanning, relUseraName;
    CheckBox cbPwSwitch;
    EditTextWithDelete etPassWord;
    LinearLayout relSave, mAaeSave;
    View mRelative1, mAaeBack;
    EditText etRegistrationCode, etUserName, etIpAddress, etName, etPort, etEZAddress;
    ImageView imageView_redDot, rightarrow, imageView_versionTypeArrow, addTypeArrow;
    TextView tvTitle, tvaddWay, tvRealLiveType, mAddaddress, tv_version, tvPlayBackType;
    Button mStartLive, mAaeStartLive;

    /** The device of the screen: the edited one, or the new one once it has been saved. */
    private DeviceInfoBean device;
    /**
     * True once the device exists in storage. It is set for an edited device and after the first
     * save, so later saves count as edits that log the device out and in again.
     */
    private boolean saved;
    /**
     * Set by the button that triggered the save; read only when the login succeeds.
     */
    private boolean startLive;
    /** 0 IP address, 1 domain name, 2 registration code. */
    private int addWay;
    /** 1 main, 2 sub, 3 third stream. */
    private int liveStream = 2, playBackStream = 2;

    void main() {
        Intent intent = getIntent();
        device = (DeviceInfoBean) intent.getSerializableExtra("DeviceInfoBean");
        if (device != null) {
            saved = true;
            tvTitle.setText(R.string.dev_edit_title);
            // Only a stored 1 keeps the domain-name way; any other stored value shows as an IP
            // address, because an edited device is never offered the code way.
            addWay = device.getAddWay() == 1 ? 1 : 0;
            LoginInfoBean li = device.getLoginInfoBean();
            etName.setText(device.getN());
            (addWay == 0 ? etIpAddress : etEZAddress).setText(li.getIp());
            etPort.setText(String.valueOf(li.getPort()));
            etUserName.setText(li.getUserName());
            etPassWord.setText(li.getPassWord());
            liveStream = device.getRealPlayStream();
            playBackStream = device.getPlayBackStream();
            relScanning.setVisibility(View.GONE);
        }
        // Extras from a LAN search or a QR scan that launched this screen prefill the fields, just
        // as the returned results do in onActivityResultCallback.
        DeviceInfoBean found = (DeviceInfoBean) intent.getSerializableExtra("searchDevice");
        if (found != null) {
            applySearch(found);
        }
        if (intent.getStringExtra("qrText") != null) {
            applyScanText(intent.getStringExtra("qrText"));
        }
        imageView_redDot.setVisibility(View.GONE);
        showAddWay();
        showStreams();
        // The version rows show only for an edited device that is currently logged in.
        DeviceInfoBean online = onlineDevice();
        relVersion.setVisibility(online != null ? View.VISIBLE : View.GONE);
        relativeLayout_channels_version_info.setVisibility(online != null ? View.VISIBLE : View.GONE);
        if (online != null) {
            tv_version.setText(online.getVersion());
        }
    }

    private String[] addWays() {
        String[] ways = {getString(R.string.dev_way_ip), getString(R.string.dev_way_domain), getString(R.string.dev_way_code)};
        // Editing offers only IP and domain, so addWay must stay 0 or 1 there; showAddWay indexes
        // this array with addWay.
        return device != null ? new String[]{ways[0], ways[1]} : ways;
    }

    private String[] streams() {
        return new String[]{getString(R.string.dev_stream_main), getString(R.string.dev_stream_sub),
                getString(R.string.dev_stream_third)};
    }

    private void showAddWay() {
        tvaddWay.setText(addWays()[addWay]);
        // The code way hides every address-related row, including the start-live button, leaving
        // the code field and save.
        int byAddress = addWay != 2 ? View.VISIBLE : View.GONE;
        relIpAddress.setVisibility(addWay == 0 ? View.VISIBLE : View.GONE);
        relAddress.setVisibility(addWay == 1 ? View.VISIBLE : View.GONE);
        relRegistrationCode.setVisibility(addWay == 2 ? View.VISIBLE : View.GONE);
        for (View v : new View[]{(View) etName.getParent(), serverAddress, relPort, relUseraName, relPassWord,
                relLive, relPalyBack, mAaeStartLive}) {
            v.setVisibility(byAddress);
        }
    }

    private void showStreams() {
        // Streams are stored as 1 to 3 and shown from a 0-based array: the sub stream, 2, shows
        // streams()[1].
        tvRealLiveType.setText(streams()[liveStream - 1]);
        tvPlayBackType.setText(streams()[playBackStream - 1]);
    }

    /** The runtime bean of the edited device when it is logged in, else null. */
    private DeviceInfoBean onlineDevice() {
        DeviceInfoBean d = device == null ? null : DeviceManager.getInstance().getDeviceInfo(device.getDeviceId());
        // Login status 1 counts as logged in; any other status, or a device DeviceManager does not
        // know, gives null.
        return d != null && d.getmLoginStatus() == 1 ? d : null;
    }

    /**
     * Receives the index of the tapped dialog item.
     */
    private interface Choice {
        void chosen(int which);
    }

    private void choose(String[] items, final Choice choice) {
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choice.chosen(which);
            }
        }).show();
    }

    void clickBack() {
        finish();
    }

    void clickScanning() {
        // The result comes back in onActivityResultCallback as the "qrText" extra.
        QRCodeScanAct_.intent(this).extra("come_from", QRCodeScanAct.COME_FROM_ADD_DEVICE).startForResult(REQUEST_QR);
    }

    void clickServerAddress() {
        // The result comes back in onActivityResultCallback as the "searchDevice" extra.
        SearchDeviceListAct_.intent(this).startForResult(REQUEST_SEARCH);
    }

    void clickAddWay() {
        choose(addWays(), new Choice() {
            @Override
            public void chosen(int which) {
                // The dialog index matches the addWay codes directly.
                addWay = which;
                showAddWay();
            }
        });
    }

    void clickLiveType() {
        choose(streams(), new Choice() {
            @Override
            public void chosen(int which) {
                // Item index 0 to 2 becomes stream 1 to 3: the second item gives 2.
                liveStream = which + 1;
                showStreams();
            }
        });
    }

    void clickPlayBackType() {
        choose(streams(), new Choice() {
            @Override
            public void chosen(int which) {
                playBackStream = which + 1;
                showStreams();
            }
        });
    }

    /** Reads the firmware version from the device again. */
    void clickRelVersion() {
        DeviceInfoBean online = onlineDevice();
        if (online != null) {
            // Uses the online device's login handle; the reply replaces the shown version text.
            tv_version.setText(new PlayerWrapper().getDeviceVersionEx(online.getlUserID(), -1));
        }
    }

    /** The firmware of the device's channels: the upgrade screens, as in the device list. */
    void clickRelativeLayout_channels_version_info() {
        DeviceInfoBean online = onlineDevice();
        if (online == null) {
            ToastUtil.longShow(this, R.string.play_back_not_found_device);
        } else if (online.getByDVRType() == 0) {
            Intent intent = new Intent();
            intent.putExtra("isNeedNVR", true);
            intent.putExtra("CloudUpgradeInfoBean", online);
            openAct(intent, CloudUpgradeDetailAct.class, true);
        } else {
            Intent intent = new Intent();
            intent.putExtra("DeviceInfoBean", online);
            openAct(intent, CloudUpgradeListAct.class, true);
        }
    }

    void changeVisible(boolean isChecked) {
        etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end of the text after the input type changes.
        etPassWord.setSelection(etPassWord.length());
    }

    void clickSave() {
        startLive = false;
        save();
    }

    void clickStartLive() {
        startLive = true;
        save();
    }

    /**
     * Trimmed so that surrounding spaces neither pass the empty checks nor end up in the stored
     * fields.
     */
    private static String text(EditText et) {
        return et.getText().toString().trim();
    }

    private void save() {
        // The code way stores nothing locally here; the device arrives with the bind result.
        if (addWay == 2) {
            bindByCode();
            return;
        }
        String name = text(etName);
        String address = text(addWay == 0 ? etIpAddress : etEZAddress);
        String port = text(etPort);
        String user = text(etUserName);
        // The port must be one to five digits: "8000" passes, while "" and "123456" fail. The
        // password is neither checked nor trimmed, so it may be empty.
        if (name.isEmpty() || address.isEmpty() || !port.matches("\\d{1,5}") || user.isEmpty()) {
            ToastUtil.shortShow(this, R.string.dev_input_incomplete);
            return;
        }
        // A new device gets a random id, which later login events are matched against, and the
        // current user's id.
        if (device == null) {
            device = new DeviceInfoBean();
            device.setDeviceId(UUID.randomUUID().toString());
            device.setUid(LocalDataModel.getInstance(this).getUserId());
        }
        device.setN(name);
        device.setAddWay(addWay);
        // A fresh LoginInfoBean replaces the old one on every save.
        device.setLoginInfoBean(new LoginInfoBean(address, Integer.parseInt(port), user, etPassWord.getText().toString()));
        device.setRealPlayStream(liveStream);
        device.setPlayBackStream(playBackStream);
        // The dialog stays open until a login success or failure message arrives.
        showProgressDialog();
        saveDeviceToDB(device);
    }

    private void bindByCode() {
        String code = text(etRegistrationCode);
        if (code.isEmpty()) {
            ToastUtil.shortShow(this, R.string.dev_code_empty);
        } else if (!SharedXmlUtil.getInstance(this).read("islogin", false)) {
            Intent intent = new Intent();
            intent.putExtra("loginClose", "true");
            openAct(intent, CloudAccountAct.class, true);
        } else {
            showProgressDialog();
            // The result arrives as APIEVENT_BIND_EQUIPMENT in onEventMainThread(APIMessage).
            HttpDataModel.getInstance(this).bindDevice(code);
        }
    }

    /**
     * Saves the device (VIEW_MESSAGE_ADD_LOCAL_DEVICE for a new one, else
     * VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME), then logs it in again.
     */
    public void saveDeviceToDB(DeviceInfoBean device) {
        LocalDataModel.getInstance(this).saveDevice(device);
        // The message type is chosen before saved changes, so the first save of a new device posts
        // the add message.
        post(new ViewMessage(saved ? VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME : VIEW_MESSAGE_ADD_LOCAL_DEVICE, device));
        if (saved) {
            // A device that is already stored is logged out first, so the new address and
            // credentials take effect.
            logoutSingleDevice(device);
        } else {
            // Set before the login, so a retry after a failed login is treated as an edit.
            saved = true;
            loginDevice(Collections.singletonList(device));
        }
    }

    public void logoutSingleDevice(DeviceInfoBean device) {
        DeviceManager.getInstance().logoutDevice(device);
        loginDevice(Collections.singletonList(device));
    }

    public void loginDevice(List<DeviceInfoBean> devices) {
        // The result arrives later as a ViewMessage carrying the device.
        DeviceManager.getInstance().loginDevices(devices);
    }

    /** Stores a device just bound to the account and logs it in. */
    public void loginCloud(DeviceInfoBean device) {
        // Adopting the bound device makes its id the one that login events are matched against.
        this.device = device;
        saved = true;
        LocalDataModel.getInstance(this).saveDevice(device);
        post(new ViewMessage(VIEW_MESSAGE_ADD_LOCAL_DEVICE, device));
        loginDevice(Collections.singletonList(device));
    }

    /** Plays the channels in the live section (VIEW_MESSAGE_LIVEONE_TIMES). */
    public void addChannelToRealPlayChannel(List<ChannelInfoBean> channels) {
        // The manager leaves favourite mode before taking these channels; the message then prompts
        // the live section, and this screen closes.
        RealPlayChannelManager.getInstance().leaveFavoriteMode();
        RealPlayChannelManager.getInstance().setChannels(channels);
        post(new ViewMessage(VIEW_MESSAGE_LIVEONE_TIMES, null));
        finish();
    }

    private void applySearch(DeviceInfoBean found) {
        LoginInfoBean li = found.getLoginInfoBean();
        // The found address and port go through applyAddress, which also chooses IP or domain.
        applyAddress(li.getIp(), String.valueOf(li.getPort()));
        // The serial number fills only an empty name, so a typed name is kept.
        if (text(etName).isEmpty()) {
            etName.setText(found.getSn());
        }
    }

    /** A scanned "address:port" fills the address, any other text the registration code. */
    private void applyScanText(String scanned) {
        // Word characters, dots and hyphens before the colon and one to five digits after it:
        // "nvr-1:9000" fills address and port, while "ABC123" becomes a registration code.
        Matcher m = Pattern.compile("([\\w.-]+):(\\d{1,5})").matcher(scanned.trim());
        if (m.matches()) {
            applyAddress(m.group(1), m.group(2));
        } else {
            addWay = 2;
            etRegistrationCode.setText(scanned.trim());
        }
        showAddWay();
    }

    private void applyAddress(String address, String port) {
        // Only digits and dots count as an IP address; anything else is a domain name, so "nvr-1"
        // gives 1.
        addWay = address.matches("[\\d.]+") ? 0 : 1;
        (addWay == 0 ? etIpAddress : etEZAddress).setText(address);
        etPort.setText(port);
        showAddWay();
    }

    @Override
    public void onEventMainThread(ViewMessage msg) {
        // Events for other devices are ignored. Before the first save device is null, so every
        // event is dropped.
        if (device == null || !(msg.data instanceof DeviceInfoBean)
                || !device.getDeviceId().equals(((DeviceInfoBean) msg.data).getDeviceId())) {
            return;
        }
        if (msg.event == APIEVENT_DEVICE_LOGINSUCCESS) {
            dismissProgressDialog();
            // startLive comes from the button pressed for this save.
            if (startLive) {
                addChannelToRealPlayChannel(ChannelListManager.getInstance().getChannelList(device.getDeviceId()));
            } else {
                ToastUtil.shortShow(this, R.string.dev_saved);
                finish();
            }
        } else if (msg.event == APIEVENT_DEVICE_LOGINFAIL) {
            dismissProgressDialog();
            // The text comes from DeviceManager's last error, not from the event.
            ToastUtil.longShow(this, ErrorCodeUtils.getStringByErrorCode(this,
                    DeviceManager.getInstance().getLastError(), true));
        }
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
        if (msg.event == APIEVENT_BIND_EQUIPMENT) {
            // A success without a DeviceInfoBean payload is handled as a failure.
            if (msg.success && msg.data instanceof DeviceInfoBean) {
                loginCloud((DeviceInfoBean) msg.data);
            } else {
                dismissProgressDialog();
                ToastUtil.longShow(this, msg.description);
            }
        }
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed return changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_QR) {
            applyScanText(data.getStringExtra("qrText"));
        } else if (requestCode == REQUEST_SEARCH) {
            applySearch((DeviceInfoBean) data.getSerializableExtra("searchDevice"));
        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
        // Theme resources are applied by name to mRelative1, the back view and mStartLive.
        ThemeUtil.loadResourceToView(this, "global_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "back", mAaeBack, 0);
        ThemeUtil.loadResourceToView(this, "gray_btn_selector", mStartLive, 0);
    }

    @Override
    public void refreshUI() {
    }
}
