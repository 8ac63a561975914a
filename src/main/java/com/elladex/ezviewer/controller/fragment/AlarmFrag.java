/*
 * Lists the account's devices with login type 1 as check rows and switches alarm push on or off
 * per device. showDevices rebuilds devices and the row names in the same order, so a row's
 * position indexes devices. It sets each row's check from the push state stored for that device's
 * serial number. A tap passes the device and its new check state to AlarmPushPresenter. A failed
 * APIEVENT_ACCEPT_EQUIPMENT_ALARM reply shows its text and reloads the list, which puts the checks
 * back to the stored states.
 */
package com.elladex.ezviewer.controller.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_ACCEPT_EQUIPMENT_ALARM;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_REFRESH_DEVICE_LIST;

/**
 * 报警: the cloud devices of the account, each with a switch for the push of its alarms.
 */
public class AlarmFrag extends FragBase {

    View mRelative1;

    View mTextView1;

    View mAlarmMenu;

    ListView listView;

    TextView mAlarmEmpty;

    /**
     * Same order as the rows; replaced on each showDevices.
     */
    private final List<DeviceInfoBean> devices = new ArrayList<DeviceInfoBean>();

    void main() {
        showDevices();
    }

    void showDevices() {
        LocalDataModel model = LocalDataModel.getInstance(getActivity());
        devices.clear();
        List<String> names = new ArrayList<String>();
        for (DeviceInfoBean device : model.getAllDeviceList(StringUtils.getUserId(getActivity()))) {
            // Devices with any other login type get no row.
            if (device.getLoginType() == 1) {
                devices.add(device);
                names.add(device.getN());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < devices.size(); i++) {
            // Checks come from the stored push state, so each reload shows what the model holds
            // rather than what was tapped.
            listView.setItemChecked(i, model.getAlarmPushState(devices.get(i).getSn()));
        }
        mAlarmEmpty.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void clickMenu() {
        // Posts a message for the menu to be toggled elsewhere, instead of toggling it here.
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void alarmList(int position) {
        // In multiple-choice mode the list toggles the row's check before calling the item click
        // listener, so isItemChecked already holds the requested state.
        AlarmPushPresenter.getInstance(getActivity()).receiveDeviceAlarmSet(devices.get(position),
                listView.isItemChecked(position));
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        if (apiMessage.event == APIEVENT_ACCEPT_EQUIPMENT_ALARM && !apiMessage.success) {
            ToastUtil.shortShow(getActivity(), apiMessage.description);
            // Reloading removes the check change the user just made.
            showDevices();
        }
    }

    public void onEventMainThread(ViewMessage viewMessage) {
        // The account's cloud devices were saved anew.
        if (viewMessage.event == VIEW_REFRESH_DEVICE_LIST) {
            showDevices();
        }
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
        ThemeUtil.loadResourceToView(getActivity(), "global_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(getActivity(), "global_text_color", mTextView1, 0);
        ThemeUtil.loadResourceToView(getActivity(), "menu", mAlarmMenu, 0);
    }
}
