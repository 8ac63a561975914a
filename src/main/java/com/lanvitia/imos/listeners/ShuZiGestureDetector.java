/*
 * Drives digital pan and zoom of a PlayView from touches, then passes each event to the base
 * GestureDetector. One finger drags the centre point. Two fingers move scaleEx in 0.1 steps
 * between 1.0 and 10.0, and each change goes to mPlayerView.mPlayer.ScaleEx with a normalised
 * centre. mode, the last finger position and fTotal carry state between events. ViewMessages
 * report whether scrolling should be blocked and whether the view is zoomed.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;

import static com.elladex.base.eventbus.conster.ViewEventConster.CLICK_SHUZI_DETECTOR_DOWN;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_DISABLE_SCROLL;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_ZOOM;

public class ShuZiGestureDetector extends GestureDetector {
    private static final boolean debug = true;
    private PlayView mPlayerView;//数字球
    /**
     * 0 means no gesture: it becomes MODE_DRAG on the first down, MODE_ZOOM on a second finger,
     * and 0 again when an extra finger lifts.
     */
    private int mode = 0;
    //分别记录进行双模手势中的中心点x的坐标，和Y的坐标
    private float[] fCenterPosition;
    //用于缩放
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private float mOriginalLength;
    private float mCurrentLength;
    private float mCurrentRate = 1.0f;
    private float mOldRate = 1.0f;
    private float scaleEx = 1.0f;
    float xLastMove = 0;
    float yLastMove = 0;
    /**
     * Running sum of horizontal drag, as a fraction of view width, since the last zoom step; it
     * bounds how far a drag may go.
     */
    float fTotal = 0;


    public ShuZiGestureDetector(Context context, PlayView playView, ShuZiGestureListener shuZiGestureListener) {
        super(context, shuZiGestureListener);
        this.mPlayerView = playView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //第一个手指按下
                mode = MODE_DRAG;
                xLastMove = event.getX();
                yLastMove = event.getY();
                //发送这个数字球被按下
                EventBusUtil.getInstance().post(new ViewMessage(CLICK_SHUZI_DETECTOR_DOWN, null));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //手指按下有两种。1.手指按下之前没有手指按下。2。按下之前已经有一根手指按下
                mode = MODE_ZOOM;
                //测量两点之间的距离
                mOriginalLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_DISABLE_SCROLL, false));
                // Squeezes the finger midpoint into a small window: x runs from 0.47 to 0.53
                // across the width and y from 0.53 to 0.47 down the height; a midpoint at the view
                // centre gives (0.5, 0.5).
                fCenterPosition = new float[]{0.47f + ((event.getX(0) + event.getX(1)) / 2) / mPlayerView.getWidth() * 0.06f, 0.53f - ((event.getY(0) + event.getY(1)) / 2) / mPlayerView.getHeight() * 0.06f};

                break;
            case MotionEvent.ACTION_POINTER_UP:
                //缩放停止不认为是移动。
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    //如果当前的缩放因子超过了身形缩放因子0.5，就认为已经到了底部，不能再动了，只能上下。如果不超过，不能上下。
                    float fScalExThreadHold = (float) (scaleEx * 0.5 - 0.5);
                    KLog.i(debug, "ACTION_MOVE OnePonint");
                    // The centre is 0.5 offset by the move since the last event as a fraction of
                    // the view, with x offset opposite to the finger and y in the same direction.
                    float fx = (0.5f - (event.getX() - xLastMove) / mPlayerView.getWidth());
                    float fy = (0.5f + (event.getY() - yLastMove) / mPlayerView.getHeight());
                    boolean bCanMove = false;
                    //如果当前缩放因子小于threadhold
                    if (Math.abs(fTotal) <= fScalExThreadHold) {
                        bCanMove = true;
                    } else if (fTotal * (event.getX() - xLastMove) / mPlayerView.getWidth() <= 0) {//如果 缩放因子超过了threadhold，但是往回滑动
                        bCanMove = true;
                    } else {
                        bCanMove = false;
                    }
                    if (bCanMove) {
                        fTotal += (event.getX() - xLastMove) / mPlayerView.getWidth();
                        EventBusUtil.getInstance().post(new ViewMessage(VIEW_DISABLE_SCROLL, false));
                    } else {
                        EventBusUtil.getInstance().post(new ViewMessage(VIEW_DISABLE_SCROLL, true));
                    }
                    float[] centerPosition = new float[]{fx, fy};
                    doZoom(scaleEx, centerPosition);
                    xLastMove = event.getX();
                    yLastMove = event.getY();
                } else if (mode == MODE_ZOOM) {
                    //更新两个手指之间的距离
                    mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                    //两个手指之间的移动超过了10，就记为一个变化的周期
                    if (Math.abs(mCurrentLength - mOriginalLength) > 10f) {

                        mCurrentRate = mCurrentLength / mOriginalLength * mOldRate;
                        boolean bScaleIn = (mCurrentLength > mOriginalLength);
                        if (bScaleIn) {
                            scaleEx += 0.1f;
                            // The 10.05 bound absorbs float drift; the step past 10 resets scaleEx
                            // to 10.0 without calling doZoom.
                            if (scaleEx >= 10f + 0.05f) {
                                scaleEx = 10.0f;
                            } else {
                                doZoom(scaleEx, fCenterPosition);
                            }

                        } else {
                            //缩放还原的时候fcentreposition一定是0.5 0.5.是到屏幕中心点的距离
                            float[] centerPosition = new float[]{0.5f, 0.5f};
                            scaleEx -= 0.1f;
                            // The 0.95 bound absorbs float drift near 1; a step below it snaps
                            // back to 1.0 without another doZoom call.
                            if (scaleEx <= 0.95f) {
                                scaleEx = 1.0f;
                            } else {
                                doZoom(scaleEx, centerPosition);
                            }
                        }
                        //放大之后就可以检测上下左右了
                        if (scaleEx == 1.0f) {
                            EventBusUtil.getInstance().post(new ViewMessage(VIEW_POST_EVENT_ZOOM, false));
                        } else {
                            EventBusUtil.getInstance().post(new ViewMessage(VIEW_POST_EVENT_ZOOM, true));
                        }
                        // The current length becomes the new baseline, so the next step needs
                        // another 10 pixels of change, and fTotal restarts the drag limit.
                        mOriginalLength = mCurrentLength;
                        mOldRate = mCurrentRate;
                        fTotal = 0;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    //数字球缩放
    private void doZoom(float fScale, float[] centerPosition) {
        // Nothing is sent while the view has no player attached.
        if (mPlayerView.mPlayer != null) {
            mPlayerView.mPlayer.ScaleEx(fScale, centerPosition[0], centerPosition[1]);
        }
    }

    //缩放还原
    public void resetScale() {
        //缩放还原
        scaleEx = 1.0f;
        // Listeners hear the view is unzoomed before the player returns to scale 1.0 at the
        // centre; mode and fTotal stay as they are.
        EventBusUtil.getInstance().post(new ViewMessage(VIEW_POST_EVENT_ZOOM, false));
        float[] centerPosition = new float[]{0.5f, 0.5f};
        doZoom(scaleEx, centerPosition);
    }

    public float getScaleEx() {
        return scaleEx;
    }

}
