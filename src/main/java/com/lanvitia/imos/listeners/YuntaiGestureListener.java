/*
 * Turns touches on a window into PTZ commands through the window's PlayerWrapper. onDown picks a
 * cell, stores its start and stop commands and sends the start. sendStopPtzCmdByDown sends the
 * stop. A second finger stops the turn, and each 20 percent change in the finger distance sends a
 * zoom step that a timer stops 1 s after the last step. mSentCmd records what is running, so
 * repeats are not resent and a stop is sent only once.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.MotionEvent;

import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.PlayView;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * PTZ gestures of one window (PTZ on): a press in one of the eight outer cells of a 3x3 grid turns
 * the camera that way until the finger lifts; a pinch zooms (0x302 out of, 0x304 into the scene);
 * focus, zoom and preset calls from PlayView. Every stop command is its start command minus 1.
 */
public class YuntaiGestureListener extends DeFaultGestureListener {

    private static final boolean debug = true;
    // Start commands by [row][column] of the touched cell; the centre does not turn.
    private static final int[][] DIRECT = {{0x702, 0x402, 0x802}, {0x504, 0, 0x502}, {0x704, 0x404, 0x804}};
    /**
     * Used for turns and for the zoom and focus buttons; pinch zoom uses 3.
     */
    private static final int SPEED = 6;
    private static final int PRESET_GOTO = 0x0E03;

    private final Context mContext;
    private final PlayView mPlayView;
    private OnPlayViewStateChangeListener mOnPlayViewStateChangeListener;
    private int mStartCmd;
    private int mStopCmd;
    private int mSpeed = SPEED;
    // The start command now running on the camera, 0 for none.
    private int mSentCmd;
    /**
     * The finger distance at the last zoom step, or 0 before the second finger is measured; every
     * down resets it.
     */
    private double mPinchLength;
    private Timer mAutoStopTimer;

    public YuntaiGestureListener(Context context, PlayView playView) {
        mContext = context;
        mPlayView = playView;
        mPlayContainView = playView.getmPlayContainView();
    }

    /** A device that dropped off (153) is reported to the window; other failures are toasted. */
    public void setOnPlayViewStateChangeListener(OnPlayViewStateChangeListener listener) {
        mOnPlayViewStateChangeListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mPinchLength = 0;
        // Scales the touch to 0 to 2. Example: x 250 in a 300-wide view gives 2.5, which becomes
        // 2, the right column. Math.min keeps x equal to the width in column 2.
        int col = (int) Math.min(2, e.getX() * 3 / mPlayView.getWidth());
        int row = (int) Math.min(2, e.getY() * 3 / mPlayView.getHeight());
        // A centre touch gives start 0, so sendStartPtzCmd returns false and nothing turns.
        setScaleCmdParams(DIRECT[row][col], DIRECT[row][col] - 1, 0, SPEED, SPEED, 0);
        sendStartPtzCmd(false);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A single-finger scroll is not handled, so the turn from onDown keeps going.
        if (e2.getPointerCount() < 2) {
            return false;
        }
        double length = Math.hypot(e2.getX(0) - e2.getX(1), e2.getY(0) - e2.getY(1));
        if (mPinchLength == 0) {
            // The second finger came down: end the turn the first one started.
            sendStopPtzCmdByDown();
            mPinchLength = length;
        } else if (Math.abs(length / mPinchLength - 1) > 0.2) {
            double ratio = length / mPinchLength;
            if (ratio < 1) {
                setScaleCmdParams(0x304, 0x303, (float) (300 / ratio), 3, 3, 0);
            } else {
                // movedLength and fracPart are only logged by setScaleCmdParams.
                setScaleCmdParams(0x302, 0x301, (float) (300 * ratio), 3, 3, 1);
            }
            sendStartPtzCmd(true);
            // The new baseline means each step is measured from the last step, not from the first
            // touch.
            mPinchLength = length;
        }
        return true;
    }

    public void setScaleCmdParams(int startCmd, int stopCmd, float movedLength, int speedX, int speedY, int fracPart) {
        KLog.i(debug, KLog.wrapKeyValue("movedLength", movedLength) + KLog.wrapKeyValue("fracPart", fracPart));
        mStartCmd = startCmd;
        mStopCmd = stopCmd;
        // The larger of the two speeds is sent, so a pinch always uses 3.
        mSpeed = Math.max(speedX, speedY);
    }

    /**
     * Sends the start command unless it already runs; with isAuto the stop follows 1 s after the
     * last call. Returns false when no command is set.
     */
    public synchronized boolean sendStartPtzCmd(boolean isAuto) {
        if (mStartCmd <= 0) {
            return false;
        }
        // Cancelling first means that in auto mode the stop runs 1 s after the latest call, not
        // the first.
        clearTimer();
        // Repeated pinch steps in the same direction only restart the timer; a new direction sends
        // its start without first stopping the old one.
        if (mSentCmd != mStartCmd) {
            ptz(mStartCmd, mSpeed);
            mSentCmd = mStartCmd;
        }
        if (isAuto) {
            mAutoStopTimer = new Timer();
            mAutoStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread; both send methods are synchronized, so it cannot
                    // interleave with a touch-driven call.
                    sendStopPtzCmdByDown();
                }
            }, 1000);
        }
        return true;
    }

    /** The last finger lifted: stops what runs. */
    public synchronized void sendStopPtzCmdByDown() {
        clearTimer();
        if (mSentCmd != 0) {
            // Sends the stop paired with the latest start that was set, with parameter 0.
            ptz(mStopCmd, 0);
            mSentCmd = 0;
        }
    }

    private void clearTimer() {
        if (mAutoStopTimer != null) {
            mAutoStopTimer.cancel();
            mAutoStopTimer = null;
        }
    }

    // focusMode: focus far/near instead of zoom.
    public void setScaleOut(boolean focusMode) {
        // The button commands bypass mSentCmd and the timer, so each call goes straight to the
        // camera.
        ptz(focusMode ? 0x204 : 0x302, SPEED);
    }

    public void stopScaleOut(boolean focusMode) {
        ptz(focusMode ? 0x203 : 0x301, 0);
    }

    public void setScaleIn(boolean focusMode) {
        ptz(focusMode ? 0x202 : 0x304, SPEED);
    }

    public void stopScaleIn(boolean focusMode) {
        ptz(focusMode ? 0x201 : 0x303, 0);
    }

    public void startYuZhiWei(int presetNo) {
        // The parameter carries the preset number instead of a speed.
        ptz(PRESET_GOTO, presetNo);
    }

    private void ptz(int cmd, int param) {
        PlayerWrapper player = mPlayView.mPlayer;
        // With no player the command is dropped and no error is shown.
        if (player == null) {
            return;
        }
        final int ret = player.ptzControlEx(mPlayView.getmChannelInfoBean(), cmd, param);
        KLog.i(debug, KLog.wrapKeyValue("cmd", Integer.toHexString(cmd)) + KLog.wrapKeyValue("ret", ret));
        // 153 goes to the listener with no toast. When no listener is set, 153 is toasted like any
        // other error.
        if (ret == 153 && mOnPlayViewStateChangeListener != null) {
            mOnPlayViewStateChangeListener.onPlayFail(ret);
        } else if (ret != 0) {
            // Posted to the view because ptz also runs on the auto-stop timer's thread, and a
            // toast must be shown from the UI thread.
            mPlayView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(mContext, ErrorCodeUtils.getStringByErrorCode(mContext, ret, true));
                }
            });
        }
    }
}
