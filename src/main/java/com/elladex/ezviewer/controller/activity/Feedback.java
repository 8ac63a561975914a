/*
 * Feedback entry screen whose text box is capped at max characters, with a label showing how many
 * are left. main installs the length filter and writes the initial count, and clickAffeeback
 * recomputes it on each edit. clickSubmit shows an empty-input or success toast and then clears
 * the box.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;

/**
 * 反馈界面
 */
public class Feedback extends FragActBase {

    private static final boolean debug = true;

    EditText mAffddBack;

    TextView mAffTextCount;

    final private int max = 150;

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int rCode, int rResultCode, Intent data) {

    }

    void main() {

        mAffddBack.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Starts at the full 150 because the box is empty when the screen opens.
        mAffTextCount.setText(getString(R.string.feeback_count_text) + max + getString(R.string.feeback_zi));
    }

    void clickBtnBack() {

        finish();
    }

    void clickSubmit() {

        String feeback = mAffddBack.getText().toString();
        KLog.i(debug, KLog.wrapKeyValue("feeback", feeback));
        if (feeback.equals("")) {
            ToastUtil.shortShow(this, R.string.feeback_button_submitnull);
        } else {
            ToastUtil.shortShow(this, R.string.feeback_button_submitsuccess);
        }
        // Clearing runs after either toast, and through the text watcher it also resets the count
        // label to 150.
        mAffddBack.setText("");
    }

    // 输入变化时更新剩余字数
    void clickAffeeback() {

        int length = mAffddBack.getText().length();
        KLog.i(debug, KLog.wrapKeyValue("len", length));
        // Example: with 40 characters typed the label shows 110. The length filter caps input at
        // max, so remaining is not negative.
        int remaining = max - length;
        mAffTextCount.setText(getString(R.string.feeback_count_text) + remaining + getString(R.string.feeback_zi));
    }

    @Override
    public void onEventMainThread(APIMessage apiMsg) {

    }
}
