/*
 * Extends the default gesture listener for a PlayView, taking the container from the view and the
 * size from the view or from setSize. getDirect picks start and stop command codes from the cell
 * of a 3x3 grid that a touch falls in. sendStartPtzCmd and sendStopPtzCmd only track whether a
 * command is in progress, and a Timer clears that state after a delay. A double tap posts the view
 * id and then a plain double-tap message, as the parent does.
 */
package com.lanvitia.imos.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;

import java.util.Timer;
import java.util.TimerTask;

import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_CLICK_PLAYING;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_DOUBLE_CLICK_PLAYING;

public class ShuZiGestureListener extends DeFaultGestureListener {
    private static final boolean debug = true;
    private final int PTZ_STEP_MOVE = 0x64;
    //摄像头云台转动开始命令
    private int mStartCmd = 0x00;
    //摄像头云台转动停止命令
    private int mStopCmd = 0x00;
    //摄像头是否已经处在命令发送态
    private boolean mIsCmdSending = false;
    //延时停止云台转动时间 ms单位
    private float mDelay = 1000.f;
    //是否自动停止
    private boolean isAutoStop = false;
    //播放回调
    private PlayCallback mPlayCallback = null;
    private PlayView mPlayView = null;
    //云台转动速度
    private int mSpeedX = 5;
    private int mSpeedY = 5;
    //摄像头云台是否处于方向转动
    private boolean mIsTurned = false;
    private boolean mIsScale = false;
    private int mAZoomOut;
    private int mBZoomOut;
    private int mWidth;
    private int mHeight;
    //摄像头云台转动自动停止
    private Timer mAutoStopTimer = null;
    private TimerTask mAutoStopTimerTask = null;

    /**
     * 数字球的手势监听
     *
     * @param context
     * @param playView
     */
    public ShuZiGestureListener(Context context, PlayView playView) {
        this.mPlayView = playView;
        // Width and height are read once here; setSize replaces them later.
        this.mWidth = mPlayView.getWidth();
        this.mHeight = mPlayView.getHeight();
        this.mPlayContainView = mPlayView.getmPlayContainView();

    }

    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setPlayCallback(PlayCallback callback) {
        this.mPlayCallback = callback;
    }


    /**
     * Keeps a single pending stop: earlier tasks and timers are cancelled first, then a new Timer
     * runs sendStopPtzCmd once after delayMillis on its own thread.
     */
    private void autoStopDelayed(long delayMillis) {
        clearTimeTask();
        mAutoStopTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendStopPtzCmd();
            }
        };
        mAutoStopTimer = new Timer();
        //使timer 延迟delayMillis毫秒之后执行停止
        mAutoStopTimer.schedule(mAutoStopTimerTask, delayMillis);
    }

    //每次启动，就要把之前的timer销毁掉，只保留一个，保证延时从最后一次启动开始计算。
    private void clearTimeTask() {
        if (mAutoStopTimerTask != null) {
            mAutoStopTimerTask.cancel();
            mAutoStopTimerTask = null;
        }

        if (null != mAutoStopTimer) {
            mAutoStopTimer.cancel();
            // cancel drops pending tasks and purge clears them from the queue; a fresh Timer is
            // made for each delay because a cancelled Timer cannot schedule again.
            mAutoStopTimer.purge();
            mAutoStopTimer = null;
        }
    }

    /**
     * 记录摄像头云台开始转动状态<p>
     * 如果已处于命令发送态且缩放未变化，则重新计算延时，延时结束后停止云台转动。
     *
     * @param isAuto 是否自动停止
     * @return boolean
     */
    @SuppressLint("HandlerLeak")
    public boolean sendStartPtzCmd(boolean isAuto) {
        boolean result = false;

        // A start is refused while mStartCmd is still 0, which it stays until getDirect sets it.
        if (mStartCmd <= 0) {
            return result;
        }

        if (mIsCmdSending) {
            // When already sending, a changed zoom value cancels the pending stop and falls
            // through to start afresh. An unchanged one only pushes the stop back by mDelay (1000
            // ms) and returns true.
            if (mBZoomOut != mAZoomOut) {
                clearTimeTask();
            } else {
                autoStopDelayed((int) mDelay);
                result = true;
                return result;
            }
        }

        result = true;
        isAutoStop = isAuto;
        mIsCmdSending = true;
        // Records the zoom value this start used, for the comparison on the next call.
        mBZoomOut = mAZoomOut;

        return result;
    }

    /**
     * 根据停止命令更新命令发送状态
     */
    @SuppressLint("HandlerLeak")
    public void sendStopPtzCmd() {
        // The sending flag is cleared whether or not a stop command is set.
        if (mStopCmd <= 0) {
            mIsCmdSending = false;
            return;
        }
        mIsCmdSending = false;

    }


    //根据点击的位置决定方向。将mStartCmd 和 mStopCmd设置好。
    private boolean getDirect(MotionEvent e) {
        float ptX = e.getX();
        float ptY = e.getY();
        // Splits the view into thirds; at 300x300, a touch at (50, 150) lands in the left column,
        // middle row, giving 0x504 and 0x503.
        float nWidth3 = (float) mWidth / 3;
        float nHeight3 = (float) mHeight / 3;

        mIsTurned = true;
        // Both speeds are set to 6 on every call, whether or not a direction is found.
        mSpeedX = 6;
        mSpeedY = 6;
        if (ptX < nWidth3 && ptY < nHeight3) {
            mStartCmd = 0x702;
            mStopCmd = 0x701;
        } else if (ptX < nWidth3 && ptY > nHeight3 * 2.f) {
            mStartCmd = 0x704;
            mStopCmd = 0x703;
        } else if (ptX < nWidth3 && ptY >= nHeight3 && ptY <= nHeight3 * 2.f) {
            mStartCmd = 0x504;
            mStopCmd = 0x503;
        } else if (ptX > nWidth3 * 2.f && ptY < nHeight3) {
            mStartCmd = 0x802;
            mStopCmd = 0x801;
        } else if (ptX > nWidth3 * 2.f && ptY > nHeight3 * 2.f) {
            mStartCmd = 0x804;
            mStopCmd = 0x803;
        } else if (ptX > nWidth3 * 2.f && ptY >= nHeight3 && ptY <= nHeight3 * 2.f) {
            mStartCmd = 0x502;
            mStopCmd = 0x501;
        } else if (ptX >= nWidth3 && ptX <= nWidth3 * 2.f && ptY <= nHeight3) {
            mStartCmd = 0x402;
            mStopCmd = 0x401;
        } else if (ptX >= nWidth3 && ptX <= nWidth3 * 2.f && ptY >= nHeight3 * 2.f) {
            mStartCmd = 0x404;
            mStopCmd = 0x403;
        } else {
            mIsTurned = false;
        }
        return mIsTurned;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        KLog.i(debug, "onFling()");
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PlayView playView;
        if (mPlayContainView != null && mPlayContainView.getPlayView() != null) {
            playView = mPlayContainView.getPlayView();
            int id = playView.getId();
            ViewMessage message = new ViewMessage(VIEW_CLICK_PLAYING, id);
            EventBusUtil.getInstance().post(message);
        }
        //普通双击
        ViewMessage message = new ViewMessage(VIEW_DOUBLE_CLICK_PLAYING, null);
        EventBusUtil.getInstance().post(message);
        return true;
    }

}
