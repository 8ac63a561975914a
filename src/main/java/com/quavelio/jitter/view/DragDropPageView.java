/*
 * Lays out PlayContainView children in a square grid per page, pages side by side, and shows one
 * page by scrolling the group by page times width. Each window is placed by its slot, so the page
 * count follows the highest slot rather than how many windows exist. While startDrag has a window,
 * every touch goes to drag, which moves it by translation and reports a drop on the top strip to
 * onDiscard. Otherwise a horizontal move past the touch slop becomes a swipe that scrolls and then
 * snaps through setPage.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elladex.base.utils.KLog;

import java.util.List;

/**
 * The live grid: pages of perPage (1, 4, 9 or 16) PlayContainViews side by side, each window at
 * its slot (page = slot / perPage). A horizontal swipe turns the page. A window handed to
 * startDrag follows the finger; dropped on the ContentDiscardView at the top it is discarded.
 */
public class DragDropPageView extends ViewGroup {

    public interface OnPageListener {

        void onPageChanged(int page);

        void onDiscard(PlayContainView window);
    }

    private static final boolean debug = true;

    private final ContentDiscardView mDiscard;
    private final int mSlop;
    /**
     * Height of the discard strip, 48 dp, and also the bound: a finger y below this value counts
     * as over the strip.
     */
    private final int mDiscardHeight;
    private OnPageListener mListener;
    private int mPerPage = 1;
    private int mPage;
    private int mPageCount = 1;
    private boolean mScrollEnabled = true;
    private boolean mSwiping;
    private float mDownX;
    private float mLastX;
    private PlayContainView mDragged;
    private float mDragX = Float.NaN;
    private float mDragY;

    public DragDropPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDiscardHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mDiscard = new ContentDiscardView(context);
        mDiscard.setVisibility(GONE);
        addView(mDiscard);
    }

    public void setOnPageListener(OnPageListener listener) {
        mListener = listener;
    }

    /** Makes the windows the children, keeping the ones already shown (their streams stay). */
    public void setWindows(List<PlayContainView> windows) {
        // Walks backwards so removing by index skips no child; the discard view always stays.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mDiscard && !windows.contains(child)) {
                removeViewAt(i);
            }
        }
        for (PlayContainView window : windows) {
            if (window.getParent() == null) {
                // Inserting before the last child keeps the discard view, which the constructor
                // and startDrag leave last, drawn on top; a window that already has a parent is
                // not added.
                addView(window, getChildCount() - 1);
            }
        }
        setPerPage(mPerPage);
    }

    public void setPerPage(int perPage) {
        mPerPage = perPage;
        // Page count follows the highest slot, not the number of windows: slots 0 and 5 at 4 per
        // page give 6 slots.
        int slots = 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mDiscard) {
                slots = Math.max(slots, ((PlayContainView) getChildAt(i)).getSlot() + 1);
            }
        }
        List<PageBuilder> pages = PageBuilder.buildPages(slots, perPage, true);
        KLog.i(debug, KLog.wrapKeyValue("pages", pages));
        mPageCount = pages.size();
        mPage = Math.min(mPage, mPageCount - 1);
        requestLayout();
    }

    public int getPage() {
        return mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPage(int page) {
        // The listener fires even when the page is unchanged, as when a short swipe snaps back.
        // Before the first layout the width is 0, and onLayout scrolls again.
        mPage = Math.max(0, Math.min(page, mPageCount - 1));
        scrollTo(mPage * getWidth(), 0);
        if (mListener != null) {
            mListener.onPageChanged(mPage);
        }
    }

    /** False while a window is zoomed or drives PTZ, so its touches stay with it. */
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    /** Called on a long press: the window follows the finger until it lifts. */
    public void startDrag(PlayContainView window) {
        mDragged = window;
        mDragX = Float.NaN;
        // The window is raised so it draws above its neighbours while moving, then the strip is
        // raised above it; requestLayout lays out the now visible strip.
        window.bringToFront();
        mDiscard.showDiscardIcon();
        mDiscard.setVisibility(VISIBLE);
        mDiscard.bringToFront();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Columns and rows are both (int) sqrt(mPerPage): at 9 per page on 1080 x 720 each cell is
        // 360 x 240.
        int cols = (int) Math.sqrt(mPerPage);
        int cell = MeasureSpec.makeMeasureSpec(width / cols, MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / cols, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mDiscard) {
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mDiscardHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(cell, cellHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cols = (int) Math.sqrt(mPerPage);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left;
            int top;
            if (child == mDiscard) {
                left = mPage * width;
                top = 0;
            } else {
                int slot = ((PlayContainView) child).getSlot();
                int pos = slot % mPerPage;
                // At 4 per page (2 columns), slot 6 is page 1, position 2, so left is one page
                // width plus 0 and top is one cell height.
                left = slot / mPerPage * width + pos % cols * child.getMeasuredWidth();
                top = pos / cols * child.getMeasuredHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        scrollTo(mPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragged != null) {
            // Handled here because the event that makes a parent intercept is not passed to its
            // onTouchEvent; only the later ones are.
            drag(ev);
            return true;
        }
        // A down is never intercepted, so the window under the finger still receives it and its
        // long press can start a drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mLastX = mDownX;
            mSwiping = false;
        }
        // Returns true from the move that passes the slop onwards, so the children then get a
        // cancel and the swipe goes to onTouchEvent.
        return checkSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mDragged != null) {
            drag(ev);
        } else if (action == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            int max = (mPageCount - 1) * getWidth();
            // Moving the finger left raises scrollX; the result is held between the first and the
            // last page.
            scrollTo((int) Math.max(0, Math.min(max, getScrollX() + mLastX - ev.getX())), 0);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
            mSwiping = false;
            float dx = ev.getX() - mDownX;
            // More than a quarter width turns the page: at 1080 px a 300 px leftward move goes to
            // the next page, while 200 px stays.
            setPage(dx < -getWidth() / 4f ? mPage + 1 : dx > getWidth() / 4f ? mPage - 1 : mPage);
        }
        mLastX = ev.getX();
        return true;
    }

    private boolean checkSwipe(MotionEvent ev) {
        if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mSwiping = mScrollEnabled && mPageCount > 1 && ev.getPointerCount() == 1
                    && Math.abs(ev.getX() - mDownX) > mSlop;
        }
        return mSwiping;
    }

    private void drag(MotionEvent ev) {
        if (Float.isNaN(mDragX)) {
            mDragX = ev.getX();
            mDragY = ev.getY();
        }
        boolean overDiscard = ev.getY() < mDiscardHeight;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragged.setTranslationX(ev.getX() - mDragX);
                mDragged.setTranslationY(ev.getY() - mDragY);
                if (overDiscard) {
                    mDiscard.showOpenIcon();
                } else {
                    mDiscard.showDiscardIcon();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PlayContainView window = mDragged;
                // Cleared first so later events go back to swipe handling; the window returns to
                // its slot position and the strip hides. A cancel never discards.
                mDragged = null;
                window.setTranslationX(0);
                window.setTranslationY(0);
                mDiscard.setVisibility(GONE);
                if (overDiscard && ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    mListener.onDiscard(window);
                }
                break;
            default:
                break;
        }
    }
}
