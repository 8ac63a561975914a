/*
 * Shows an alarm event's pictures in a pager, with the alert time and a position counter beneath
 * them, and lets the user export or share the picture on screen. main reads the event from the
 * intent and fills the pager; each page change refreshes the counter. currentPicture checks that
 * the shown file exists and is the single gate for both export and share, showing a toast when the
 * file is missing.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.view.PicViewPage;

import java.io.File;
import java.util.Arrays;

/**
 * 报警图片: the pictures of the event in extra "event", page by page with the alarm time; the shown
 * picture can be exported to the gallery or shared.
 */
public class ActAlarmPic extends FragActBase {

    private static final boolean debug = true;

    PicViewPage alarmPicVP;
    View include_title_bar;
    TextView apPictureDate;
    View llBottomBar;
    TextView tv_title;
    /**
     * Formatted once in main, then reused by every counter update.
     */
    private String mAlertTime;

    void back() {
        finish();
    }

    void export() {
        showProgressDialog();
        exportPicOnBackground();
    }

    void share() {
        File file = currentPicture();
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, getString(R.string.fe_share)));
        }
    }

    void main() {
        // The event extra must be present; a null event fails on the lines that follow.
        EvenListBean event = (EvenListBean) getIntent().getSerializableExtra("event");
        KLog.i(debug, KLog.wrapKeyValue("event", event));
        tv_title.setText(event.getDeviceName() + " - " + event.getChannelName());
        // The alert time is a string of epoch milliseconds and must parse as a long.
        mAlertTime = AbDateUtil.getStringByFormat(Long.parseLong(event.getAlertTime()), AbDateUtil.dateFormatYMDHMS);
        // Comma-separated paths become the pages in order: "a.jpg,b.jpg" gives two pages.
        alarmPicVP.setPictures(Arrays.asList(event.getPicPath().split(",")));
        alarmPicVP.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDate();
            }
        });
        showDate();
        // Called only for its check, so a missing first picture is reported as soon as the screen
        // opens.
        currentPicture();
    }

    private void showDate() {
        // Positions count from one: the second of three pictures shows the time, two spaces, then
        // "2/3".
        apPictureDate.setText(mAlertTime + "  " + (alarmPicVP.getCurrentItem() + 1) + "/"
                + alarmPicVP.getAdapter().getCount());
    }

    /** The shown picture's file, or null with the error toast when it is missing. */
    private File currentPicture() {
        File file = new File(alarmPicVP.getCurrentPicture());
        if (file.isFile()) {
            return file;
        }
        toast(R.string.fe_picture_missing);
        return null;
    }

    /** messageResId: the message's string resource. */
    public void toast(int messageResId) {
        ToastUtil.shortShow(this, messageResId);
    }

    /** Copies the shown picture to DCIM/Camera and has the media library scan it. */
    public void exportPicOnBackground() {
        File file = currentPicture();
        if (file != null) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            dir.mkdirs();
            // The copy gets a millisecond timestamp as its name, so repeated exports of the same
            // picture create separate files.
            String libPath = dir.getPath() + "/" + AbDateUtil.getStringByFormat(System.currentTimeMillis(),
                    "yyyy-MM-dd_HH-mm-ss-SSS") + ".jpg";
            FileUtil.copyFile(file.getPath(), libPath);
            // The scan broadcast makes the copy appear in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + libPath)));
            toast(R.string.file_export_success);
        }
        // Reached whether or not the picture existed, so the dialog opened by export always
        // closes.
        dismissProgressDialog();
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
