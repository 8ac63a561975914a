/*
 * Reads and writes two local settings through SharedXmlUtil. main checks the radio button whose
 * tag equals the stored shots count, defaulting to 1, and sets the checkbox from isportrait,
 * defaulting to true. clickShots and checkPortrait write each new choice straight back, so there
 * is no separate save step.
 */
package com.elladex.ezviewer.controller.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.utils.SharedXmlUtil;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;

/**
 * 本地配置: pictures per screenshot ("shots") and the portrait lock ("isportrait").
 */
public class LocalConfigFrag extends FragBase {

    /** One RadioButton per count, tagged "1", "3" and "5". */
    RadioGroup mShots;

    CheckBox mPortrait;

    void main() {
        SharedXmlUtil settings = SharedXmlUtil.getInstance(getActivity());
        ((RadioButton) mShots.findViewWithTag(String.valueOf(settings.read("shots", 1)))).setChecked(true);
        mPortrait.setChecked(settings.read("isportrait", true));
    }

    void clickMenu() {
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void clickShots(View view) {
        // The tag is parsed back to an int, so tapping the "5" button stores 5, and main later
        // finds that button again with the string "5".
        SharedXmlUtil.getInstance(getActivity()).write("shots", Integer.parseInt((String) view.getTag()));
    }

    void checkPortrait(boolean isChecked) {
        // Writes on every change, so the stored value always matches the checkbox.
        SharedXmlUtil.getInstance(getActivity()).write("isportrait", isChecked);
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }
}
