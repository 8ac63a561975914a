/*
 * Keeps at most one progress dialog in a static field, so any caller can close the one another
 * caller opened. It also builds a two-button question dialog that maps buttons to 1 and 2, and a
 * device action list whose rows map to tags 1 to 6.
 */
package com.elladex.base.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.TelViewCCTV.mobile.phone.R;
import com.fenrora.airplayer.bean.DeviceInfoBean;

/**
 * The app's dialogs: one shared progress dialog, the OK/cancel question and a device's actions.
 */
public class DialogUtil {

    public interface OnClickDialogBtnListenner {
        /** whichBtn: 1 OK, 2 cancel. */
        void onClickDialogBtn(int whichBtn);
    }

    public interface OnDeviceListIconsClickListener {
        /** tag: 1 edit, 2 delete, 3 network test, 4 upgrade, 5 alarm output, 6 share. */
        void clickButton(int tag);
    }

    /**
     * The only progress dialog shown, or null when none is showing.
     */
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        // The default has no title and uses the "please wait" message.
        showProgressDialog(context, null, context.getString(R.string.dialog_message_please_waiting));
    }

    /** Shows the progress dialog, replacing the one showing. */
    public static void showProgressDialog(Context context, String title, String message) {
        // Dismissing first means two calls in a row never leave an unreachable dialog on screen.
        dismissProgressDialog();
        sProgressDialog = ProgressDialog.show(context, title, message);
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            // Nulling the field makes further dismiss calls do nothing.
            sProgressDialog = null;
        }
    }

    public static void showAskDialog(Context context, int titleRes, int messageRes, int okRes, int cancelRes,
                                     final OnClickDialogBtnListenner listener, boolean cancelable) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every button other than the positive one, meaning the negative, reports 2.
                listener.onClickDialogBtn(which == DialogInterface.BUTTON_POSITIVE ? 1 : 2);
            }
        };
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(okRes, click).setNegativeButton(cancelRes, click)
                .setCancelable(cancelable).show();
    }

    /** The device's six actions (R.array.device_actions, in tag order). */
    public static void showDeviceListIcons(Context context, DeviceInfoBean device,
                                           final OnDeviceListIconsClickListener listener) {
        // The title is device.getN().
        new AlertDialog.Builder(context).setTitle(device.getN())
                .setItems(R.array.device_actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are 0-based, so the first row (which 0) reports tag 1.
                        listener.clickButton(which + 1);
                    }
                }).show();
    }
}
