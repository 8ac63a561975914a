/*
 * Draws a horizontal time scale whose fixed red centre line marks mCurrentSeconds, and turns
 * horizontal drags into changes of that value. onDraw finds the first tick left of the view from
 * the centre time, then walks right placing ticks mTickPx apart at whole local-time multiples of
 * mSpaceSeconds. onTouchEvent turns finger travel into whole seconds at the same scale and
 * redraws.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The playback time ruler: a horizontal scale of local times whose centre line marks the current
 * position. A tick stands for 5, 30 or 60 s; every sixth tick is labelled. Dragging moves the
 * time; the listener gets the time under the centre line, in seconds, when the finger lifts.
 */
public class RulerView extends View {

    private static final int TICKS_PER_LABEL = 6;

    /**
     * Parses in the default time zone, the same zone onDraw offsets by and mLabelFormat prints in,
     * so a parsed time lines up with its tick label.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat(AbDateUtil.dateFormatYMDHMS, Locale.US);
    private final SimpleDateFormat mLabelFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /** Pixels between two ticks. */
    private final float mTickPx;

    /** The time under the centre line, in seconds. */
    private long mCurrentSeconds = System.currentTimeMillis() / 1000;
    /**
     * Seconds per tick; must be positive, as onDraw divides by it with floorDiv, which throws on
     * zero.
     */
    private int mSpaceSeconds = 30;
    /**
     * Finger x that the next move is measured from; it advances only by the part of the travel
     * already turned into whole seconds.
     */
    private float mLastX;
    private boolean mDragging;

    private RulerViewListener mRulerViewListener;
    private onTouchRulerListener mTouchListener;

    public interface RulerViewListener {
        void onRulerDragComplete(long timeSeconds);

        void onRulerIsDragIng();
    }

    public interface onTouchRulerListener {
        void onTouch();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // At density 3 a tick is 36 px, so at the default 30 s per tick one pixel is about 0.83 s.
        mTickPx = 12 * mDensity;
        mPaint.setTextSize(11 * mDensity);
        mPaint.setStrokeWidth(mDensity);
    }

    public void setRulerViewListener(RulerViewListener listener) {
        mRulerViewListener = listener;
    }

    public void setOnTouchRulerListener(onTouchRulerListener listener) {
        mTouchListener = listener;
    }

    /** dateTime is "yyyy-MM-dd HH:mm:ss"; refresh redraws the ruler at once. */
    public void setCurrentTime(String dateTime, boolean refresh) {
        try {
            mCurrentSeconds = mFormat.parse(dateTime).getTime() / 1000;
        } catch (ParseException e) {
            // On a bad string the time stays as it was and no redraw is asked for.
            KLog.e(true, "setCurrentTime: " + dateTime);
            return;
        }
        if (refresh) {
            invalidate();
        }
    }

    public String getCurrentDateTime() {
        return AbDateUtil.getStringByFormat(mCurrentSeconds * 1000, AbDateUtil.dateFormatYMDHMS);
    }

    public void setSpaceDistanceSeconds(int seconds) {
        mSpaceSeconds = seconds;
        invalidate();
    }

    public void destroy() {
        mRulerViewListener = null;
        mTouchListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float secondsPerPx = mSpaceSeconds / mTickPx;
        // Ticks sit on local-time multiples of the scale, so labels read 12:00:00, 12:03:00, ...
        long zone = TimeZone.getDefault().getOffset(mCurrentSeconds * 1000) / 1000;
        // Floors the local time at the left edge to a tick: with 450 s left of centre and local
        // time 12:00:10, the edge is 11:52:40 and the first tick is 11:52:30 at 30 s; floorDiv
        // stays correct for negative values.
        long tick = Math.floorDiv(mCurrentSeconds - (long) (cx * secondsPerPx) + zone, mSpaceSeconds);
        mPaint.setColor(Color.LTGRAY);
        // Ends at the first tick right of the view; the first tick drawn may sit just left of x =
        // 0.
        for (; ; tick++) {
            long t = tick * mSpaceSeconds - zone;
            float x = cx + (t - mCurrentSeconds) / secondsPerPx;
            if (x > w) {
                break;
            }
            boolean labelled = Math.floorMod(tick, TICKS_PER_LABEL) == 0;
            canvas.drawLine(x, h, x, labelled ? h / 2f : h * 3 / 4f, mPaint);
            if (labelled) {
                canvas.drawText(mLabelFormat.format(new Date(t * 1000)), x + 2 * mDensity, h / 2f, mPaint);
            }
        }
        // Drawn after the ticks so the centre line and its full date-time text lie on top; the
        // text baseline is one text size plus 2 dp below the top.
        mPaint.setColor(Color.RED);
        canvas.drawLine(cx, 0, cx, h, mPaint);
        canvas.drawText(getCurrentDateTime(), cx + 4 * mDensity, mPaint.getTextSize() + 2 * mDensity, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // A tap without movement leaves mDragging false, so ACTION_UP then reports
                // nothing.
                mDragging = false;
                if (mTouchListener != null) {
                    mTouchListener.onTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move to the right goes back in time; the unused part of the move is kept.
                long delta = Math.round((mLastX - event.getX()) * mSpaceSeconds / mTickPx);
                if (delta != 0) {
                    if (!mDragging && mRulerViewListener != null) {
                        mRulerViewListener.onRulerIsDragIng();
                    }
                    mDragging = true;
                    mCurrentSeconds += delta;
                    // Keeps the rounding remainder: a 10 px move at 36 px per 30 s gives
                    // round(8.33) = 8 s and shifts mLastX by 9.6 px, leaving 0.4 px for the next
                    // event.
                    mLastX -= delta * mTickPx / mSpaceSeconds;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mRulerViewListener != null) {
                    mRulerViewListener.onRulerDragComplete(mCurrentSeconds);
                }
                mDragging = false;
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later move and up events
        // arrive here.
        return true;
    }
}
