/*
 * screenShots takes pictures from a PlayView's player through the SDK and hands each saved path to
 * saveFile, which adds a file-manager row keyed by the current day. The caller must open the
 * progress dialog, and the method closes it whatever the result. playShutter is separate: it plays
 * the sound and returns without waiting for it to finish.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.common.util.MediaFileUtil;

/**
 * Pictures of a playing window and the file-manager rows of saved pictures and recordings.
 */
public class ScreenshotUtil {

    private static final boolean debug = true;

    /**
     * Saves count pictures of the view's live (or else playback) stream, lists each one in the
     * file manager (type 1), tells the result and ends the progress dialog the caller opened.
     */
    public static void screenShots(int count, PlayView view) {
        Context context = view.getContext();
        ChannelInfoBean channel = view.getmChannelInfoBean();
        // A live handle of -1 means no live stream, so the playback handle is used; when both are
        // -1, -1 goes to the SDK.
        int handle = channel.getRealPlayUlStreamHandle() != -1 ? channel.getRealPlayUlStreamHandle()
                : channel.getPlayBackUlStreamHandle();
        int ret = 0;
        // Stops at the first failure: with count 3 and the second shot failing, one picture is
        // saved and the second shot's error code is reported.
        for (int i = 0; i < count && ret == 0; i++) {
            String path = MediaFileUtil.getPictureFilePath();
            ret = view.mPlayer.snapShotEx(handle, path);
            KLog.i(debug, KLog.wrapKeyValue("path", path) + KLog.wrapKeyValue("ret", ret));
            if (ret == 0) {
                // Only successful shots get a file-manager row.
                saveFile(context, path, 1);
            }
        }
        // Dismissed before the toast, on both outcomes.
        DialogUtil.dismissProgressDialog();
        if (ret == 0) {
            ToastUtil.shortShow(context, R.string.live_shot_saved);
        } else {
            ToastUtil.shortShow(context, ErrorCodeUtils.getStringByErrorCode(context, ret, true));
        }
    }

    /** The camera shutter sound. */
    public static void playShutter(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.shutter);
        if (player == null) {
            KLog.e(debug, "no shutter sound");
            return;
        }
        // No reference is kept once this method returns, so the player is released when playback
        // completes.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /** A file-manager row of type 1 (picture) or 2 (recording), keyed by today, as playback does. */
    public static void saveFile(Context context, String path, int type) {
        long now = System.currentTimeMillis();
        // Formats now as a day string and parses it back, which drops the time of day, so all
        // files from one day share the same key.
        long day = TimeFormatePresenter.getStrinTimeToLongTimeDay(AbDateUtil.getStringByFormat(now, "yyyy/MM/dd"));
        LocalDataModel.getInstance(context).mFmdao.imInsert(new FileManagerBean(day + "", now, path, type, false, false));
    }
}
