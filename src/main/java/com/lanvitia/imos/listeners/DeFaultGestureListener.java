/*
 * Turns gestures on a PlayContainView into ViewMessage posts. A single tap or long press reports
 * the playing view's id as VIEW_CLICK_PLAYING. A double tap reports that id and then
 * VIEW_DOUBLE_CLICK_PLAYING. mPlayContainView is protected so subclasses can set it; the
 * no-argument constructor leaves it null, and then only the double-tap message goes out.
 */
package com.lanvitia.imos.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;
import com.quavelio.jitter.view.PlayContainView;

import static com.elladex.base.eventbus.conster.ViewEventConster.DEFAULT_GESTURE_LONG_CLICK;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_CLICK_PLAYING;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_DOUBLE_CLICK_PLAYING;

public class DeFaultGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final boolean debug = true;
    protected PlayContainView mPlayContainView;

    public DeFaultGestureListener(PlayContainView playContainView) {
        this.mPlayContainView = playContainView;
    }

    public DeFaultGestureListener() {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PlayView playView;
        // The id message is skipped when the container or its view is null, but the plain
        // double-tap message below is posted every time.
        if (mPlayContainView != null && mPlayContainView.getPlayView() != null) {
            playView = mPlayContainView.getPlayView();
            int id = playView.getId();
            KLog.i(debug, KLog.wrapKeyValue("id", id));
            ViewMessage message = new ViewMessage(VIEW_CLICK_PLAYING, id);
            EventBusUtil.getInstance().post(message);
        }

        //普通双击
        ViewMessage message = new ViewMessage(VIEW_DOUBLE_CLICK_PLAYING, null);
        EventBusUtil.getInstance().post(message);
        return true;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims every down, so the detector returns true for it and a caller passing that value
        // on keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap arrives only after the double-tap timeout passes with no second
        // tap, so the first tap of a double tap sends no focus message.
        sendFousMsg();
        return super.onSingleTapConfirmed(e);
    }

    public void sendFousMsg() {
        PlayView playView;
        if (mPlayContainView != null) {
            playView = mPlayContainView.getPlayView();
            if (playView != null) {
                int id = playView.getId();
                KLog.i(debug, KLog.wrapKeyValue("playView", playView));
                ViewMessage message = new ViewMessage(VIEW_CLICK_PLAYING, id);
                EventBusUtil.getInstance().post(message);
            }
        }
    }

    /**
     * 长按
     *
     * @param e
     */
    public void onLongPress(MotionEvent e) {
        KLog.i(debug, KLog.wrapKeyValue("e", e));
        super.onLongPress(e);
        PlayView playView;
        if (mPlayContainView != null) {
            playView = mPlayContainView.getPlayView();
            // A long press posts nothing while isYunTaiEnable() is true; otherwise it posts the id
            // first, then the long-click message carrying the container itself.
            if (playView != null && !playView.isYunTaiEnable()) {
                ViewMessage message = new ViewMessage(VIEW_CLICK_PLAYING, playView.getId());
                EventBusUtil.getInstance().post(message);
                EventBusUtil.getInstance().post(new ViewMessage(DEFAULT_GESTURE_LONG_CLICK, mPlayContainView));
            }
        }
    }

}
