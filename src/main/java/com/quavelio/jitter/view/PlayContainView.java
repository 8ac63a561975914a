/*
 * Stacks the channel's PlayView, a PlayLoadingView bound to it, the channel name at bottom left
 * and a hidden record icon at top right; later children draw over earlier ones. The slot is plain
 * state that DragDropPageView reads to place the window. Focus shows only as the background colour
 * around the children. Both setters post their change to the view's message queue.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;

/**
 * One window of the live grid: the channel's PlayView, its loading view (live, flag 0), the
 * channel name and a record indicator. Slot is the window number in the grid (idInGrid).
 */
public class PlayContainView extends FrameLayout {

    private static final int FOCUS_COLOR = 0xFF2B7BD6;

    private final PlayView mPlayView;
    private final PlayLoadingView mLoadingView;
    private final TextView mName;
    private final ImageView mRecordImg;
    private int mSlot;

    public PlayContainView(Context context, ChannelInfoBean channel, OnPlayViewStateChangeListener listener, int playViewId) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Raw pixels, not dp; this border is where the background, and so the focus colour, shows.
        setPadding(2, 2, 2, 2);
        mPlayView = new PlayView(context, 0, channel, listener, this);
        mPlayView.setId(playViewId);
        addView(mPlayView);

        // Added after the PlayView so it draws over the video.
        mLoadingView = PlayLoadingView_.build(context);
        mLoadingView.setFlag(0);
        mLoadingView.set_PlayView(mPlayView);
        addView(mLoadingView);

        mName = new TextView(context);
        mName.setTextColor(Color.WHITE);
        // Read once here; updateStreamDiag later rebuilds the text from the PlayView's channel.
        mName.setText(channel.getVideoChlDetailInfoBean().getSzChlName());
        addView(mName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        mRecordImg = new ImageView(context);
        mRecordImg.setImageResource(R.drawable.record_state_2);
        mRecordImg.setVisibility(View.GONE);
        addView(mRecordImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public PlayView getPlayView() {
        return mPlayView;
    }

    public PlayLoadingView getLoadingView() {
        return mLoadingView;
    }

    public int getSlot() {
        return mSlot;
    }

    public void setSlot(int slot) {
        mSlot = slot;
    }

    public void setFocusedWindow(boolean focused) {
        setBackgroundColor(focused ? FOCUS_COLOR : Color.BLACK);
    }

    /** Shows or hides the record indicator; callable from any thread. */
    public void setVideoView(final boolean recording) {
        // recording is captured as a final copy, so each call queues its own value and the last
        // one posted wins.
        post(new Runnable() {
            @Override
            public void run() {
                mRecordImg.setVisibility(recording ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Marks the name when the window plays the third stream. */
    public void updateStreamDiag(final boolean isThirdStream) {
        post(new Runnable() {
            @Override
            public void run() {
                // Reads the name from the PlayView's current channel when it runs; the resource
                // string takes that name as its format argument.
                String name = mPlayView.getmChannelInfoBean().getVideoChlDetailInfoBean().getSzChlName();
                mName.setText(isThirdStream ? getContext().getString(R.string.live_third_stream, name) : name);
            }
        });
    }
}
