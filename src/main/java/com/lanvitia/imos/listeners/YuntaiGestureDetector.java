package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenrora.airplayer.PlayView;

/**
 * Forwards everything to GestureDetector, and on every final finger lift tells the listener to
 * stop the pan-tilt command.
 */
public class YuntaiGestureDetector extends GestureDetector {
    private double mEndLen;//两只手指触摸屏幕时的距离
    private double mStartLen;//两只手指初始的距离

    private float mDownTempX, mDownTempY;//两只手指二次点击时的屏幕坐标
    private int mLongCount;
    private float mDownX, mDownY;//初次双指点击时的屏幕坐标

    public YuntaiGestureListener mYuntaiGestureListener = null;
    private PlayView mPlayView;

    public YuntaiGestureDetector(Context context, PlayView playView, YuntaiGestureListener mYuntaiGestureListener) {
        super(context, mYuntaiGestureListener);
        this.mYuntaiGestureListener = mYuntaiGestureListener;
        this.mPlayView = playView;
    }


    /**
     * 得到两只手指触摸屏幕时的距离
     *
     * @param event
     * @return 两指间距离
     */
    private double getFingerDistance(MotionEvent event) {
        // The event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Masked, so only the last finger lifting matches. Lifting one of several fingers is
            // ACTION_POINTER_UP.
            case MotionEvent.ACTION_UP:
                mYuntaiGestureListener.sendStopPtzCmdByDown();
                break;
            default:
                break;

        }

        return super.onTouchEvent(event);
    }

    /**
     * 根据缩放倍数设置云台缩放命令并开始发送
     *
     * @param ratio 缩放倍数
     */
    public Boolean doZoom(double ratio) {
        // Maps a scale ratio to zoom commands, and movedLength grows the further ratio is from 1.
        // Example: ratio 0.5 gives 600 with 0x304/0x303, and ratio 2 gives 600 with 0x302/0x301.
        // Exactly 1, or NaN, sends nothing and returns false.
        float movedLength = 0f;

        int iCmd = 0x00;
        int stopCmd = 0;
        int nFracPart = 0;
        // 倍数为1时不发送命令；小于1向里推，大于1向外推
        if (ratio < 1) {
            //向里推
            movedLength = (float) (2 * 150 / ratio);
            iCmd = 0x304;
            stopCmd = 0x303;
            nFracPart = 0;
        } else if (ratio > 1) {
            movedLength = (float) (2 * 150 * ratio);
            iCmd = 0x302;
            stopCmd = 0x301;
            nFracPart = 1;
        }
        Boolean result = false;
        if (iCmd != 0x00) {

            // The parameters must be set before the start call so that the send uses these
            // commands.
            mYuntaiGestureListener.setScaleCmdParams(iCmd, stopCmd, movedLength, 3, 3, nFracPart);
            mYuntaiGestureListener.sendStartPtzCmd(true);

            result = true;
        }
        return result;
    }


}
