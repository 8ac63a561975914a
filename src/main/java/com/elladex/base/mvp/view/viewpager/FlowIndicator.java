/*
 * Draws mCount dots centred in the view, sized from its height, with the dot at mSelection in
 * white.
 */
package com.elladex.base.mvp.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots; the dot of the current page is white. Nothing is drawn for a single page.
 */
public class FlowIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelection;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setSelection(int index) {
        mSelection = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount < 2) {
            return;
        }
        // For example, a height of 20 gives r 5 and gap 15. For 3 dots in a width of 100, x = (100
        // − 30) / 2 = 35, so the centres fall at 35, 50 and 65.
        float r = getHeight() / 4f;
        float gap = r * 3;
        float x = (getWidth() - gap * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++) {
            // A selection outside 0..mCount−1 leaves every dot gray.
            mPaint.setColor(i == mSelection ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, r, mPaint);
        }
    }
}
