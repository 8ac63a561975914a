/*
 * An immutable snapshot: the constructor takes all five values, and only getters follow.
 */
package com.elladex.ezviewer.model.db.bean;

import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.airimos.bean.RecordBean;

import java.util.ArrayList;

/**
 * The playback section's state kept across its re-creation: the records found, the search range
 * (mNowdate8L..mNowdate8R, s), the position and the channel.
 */
public class PlayBackBean {

    /**
     * The caller's list object is kept, not copied, so later changes the caller makes to it show
     * through getmRecordBeans.
     */
    private ArrayList<RecordBean> mRecordBeans;

    private long mNowdate8L;

    private long mNowdate;

    private long mNowdate8R;

    private ChannelInfoBean mPlaybackchannel;

    public PlayBackBean(ArrayList<RecordBean> recordBeans, long nowdate8L, long nowdate, long nowdate8R,
                        ChannelInfoBean playbackchannel) {
        mRecordBeans = recordBeans;
        mNowdate8L = nowdate8L;
        mNowdate = nowdate;
        mNowdate8R = nowdate8R;
        mPlaybackchannel = playbackchannel;
    }

    public ArrayList<RecordBean> getmRecordBeans() {
        return mRecordBeans;
    }

    public long getmNowdate8L() {
        return mNowdate8L;
    }

    public long getmNowdate() {
        return mNowdate;
    }

    public long getmNowdate8R() {
        return mNowdate8R;
    }

    public ChannelInfoBean getmPlaybackchannel() {
        return mPlaybackchannel;
    }
}
