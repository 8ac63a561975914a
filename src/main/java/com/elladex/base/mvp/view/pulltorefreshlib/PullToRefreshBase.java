/*
 * Wraps a scrolling view under a header whose height equals the current pull distance.
 * onInterceptTouchEvent records where each touch starts and takes over the gesture once the finger
 * moves down past the touch slop while canPull holds. onTouchEvent then resizes the header on each
 * move and decides on release. A release at or beyond the header's full height switches to
 * refreshing and calls the listener. Any shorter release collapses the header to zero. mRefreshing
 * blocks every new pull until onRefreshComplete clears it and closes the header.
 */
package com.elladex.base.mvp.view.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

/**
 * A container of a scrolling view (the refreshable view) with a pull-to-refresh header: a pull
 * down while the view is at its top opens the header; released far enough, it stays open as
 * "refreshing" and the OnRefreshListener is called until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The pull distance counts half of the finger's movement. */
    private static final int FRICTION = 2;

    protected final LoadingLayout mHeader;

    private final T mRefreshableView;

    /**
     * The minimum downward movement, in pixels, before the gesture is taken from the child view.
     */
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;

    private OnRefreshListener<T> mOnRefreshListener;

    /**
     * Set only by a release past full height and cleared only by onRefreshComplete.
     */
    private boolean mRefreshing;

    /**
     * The Y of the latest ACTION_DOWN, the origin of every pull distance.
     */
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header must exist before createRefreshableView, because the subclass places mHeader
        // inside the view it creates.
        mHeader = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the refreshable view, which shows mHeader at its top. */
    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return mHeader;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setPull(0);
    }

    private boolean canPull() {
        return mMode == Mode.PULL_FROM_START && !mRefreshing && isReadyForPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull()
                && ev.getY() - mDownY > mTouchSlop) {
            // The cast applies before the integer division. With a slop of 16, a 41.5 px move
            // truncates to 41, which makes a pull of 20.
            mHeader.setPull((int) (ev.getY() - mDownY) / FRICTION);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // && binds tighter than ||. Touches are refused while refreshing, or when the header is
        // closed and a pull may not start.
        if (mRefreshing || mHeader.mPull == 0 && !canPull()) {
            return false;
        }
        // Clamped at 0, so moving back above the start point shrinks the header to nothing rather
        // than to a negative height.
        int pull = Math.max(0, (int) (ev.getY() - mDownY) / FRICTION);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mHeader.setPull(pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At density 2, mFullHeight is 120. Releasing after a 250 px move gives a pull of
                // 125, which starts a refresh; a 200 px move gives 100, which collapses the
                // header.
                if (pull >= mHeader.mFullHeight) {
                    mRefreshing = true;
                    mHeader.setRefreshing();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    mHeader.setPull(0);
                }
                return true;
        }
        return false;
    }

    /** The header: the state text and the last-updated label, as tall as the pull. */
    public static class LoadingLayout extends LinearLayout {

        /**
         * 60 dp converted to pixels, both the release threshold and the height held while
         * refreshing.
         */
        final int mFullHeight;

        /**
         * The header's current height in pixels. onTouchEvent reads it to tell whether a pull is
         * in progress.
         */
        int mPull;

        private final TextView mLabel;

        private final TextView mUpdated;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mFullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
            mLabel = new TextView(context);
            mUpdated = new TextView(context);
            mUpdated.setVisibility(GONE);
            addView(mLabel);
            addView(mUpdated);
            // Height 0 hides the header until pulled. Setting the params here also lets setPull
            // change getLayoutParams().height before a parent supplies params.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        void setPull(int pull) {
            mPull = pull;
            mLabel.setText(pull >= mFullHeight ? R.string.ptr_release : R.string.ptr_pull);
            getLayoutParams().height = pull;
            requestLayout();
        }

        void setRefreshing() {
            setPull(mFullHeight);
            // Overwrites the "release" text that setPull has just set for a full-height pull.
            mLabel.setText(R.string.ptr_refreshing);
        }

        /**
         * The updated label stays hidden until the first call.
         */
        public void setLastUpdatedLabel(CharSequence label) {
            mUpdated.setText(label);
            mUpdated.setVisibility(VISIBLE);
        }
    }
}
