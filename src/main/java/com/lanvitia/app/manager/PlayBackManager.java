/*
 * Holds the playback fragment's saved bean in one shared instance, so a new fragment can restore
 * it and release clears it. isDeviceOnline combines the channel that PlayBackActFrag is playing
 * with the runtime login state from DeviceManager.
 */
package com.lanvitia.app.manager;

import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.model.db.bean.PlayBackBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

/**
 * Keeps the playback section's state (records, search range, position, channel) while its
 * fragment is gone, so that the next instance goes on where the last one stopped.
 */
public class PlayBackManager {

    private static final PlayBackManager sInstance = new PlayBackManager();

    /**
     * Null until a fragment saves its state, and again after release.
     */
    private PlayBackBean mPlayBackBean;

    public static PlayBackManager getInstance() {
        return sInstance;
    }

    public PlayBackBean getPlayBackBean() {
        return mPlayBackBean;
    }

    public void setPlayBackBean(PlayBackBean playBackBean) {
        mPlayBackBean = playBackBean;
    }

    /** Drops the saved state: the next entry shows an empty ruler. */
    public void release() {
        mPlayBackBean = null;
    }

    /** True when deviceId is the device of the channel being played back and it is logged in. */
    public boolean isDeviceOnline(String deviceId) {
        // Read first; with no channel playing, the method returns false.
        ChannelInfoBean channel = PlayBackActFrag.getmPlaybackchannel();
        DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(deviceId);
        // deviceId must not be null while a channel is playing, since equals is called on it.
        return channel != null && deviceId.equals(channel.getDeviceId()) && device != null
                && device.getmLoginStatus() == 1;
    }
}
