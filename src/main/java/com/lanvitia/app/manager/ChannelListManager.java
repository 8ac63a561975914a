/*
 * Maps each logged-in device's id to its current channel list, through one shared instance.
 * DeviceManager puts a fresh list after each successful channel read and deletes it when the
 * device goes offline or is removed. Readers always get a copy, so they can iterate while a login
 * replaces the list.
 */
package com.lanvitia.app.manager;

import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel lists of the logged-in devices, by device id.
 */
public class ChannelListManager {

    private static final ChannelListManager instance = new ChannelListManager();

    /**
     * Read and written only inside synchronized methods, as calls arrive from the login worker and
     * the UI.
     */
    private final Map<String, List<ChannelInfoBean>> channels = new HashMap<String, List<ChannelInfoBean>>();

    public static ChannelListManager getInstance() {
        return instance;
    }

    /** The device's channels; an empty list when none are known. */
    public synchronized List<ChannelInfoBean> getChannelList(String deviceId) {
        List<ChannelInfoBean> list = channels.get(deviceId);
        // The copy is shallow: the ChannelInfoBean objects are shared, so changes to a channel are
        // seen by everyone.
        return list == null ? new ArrayList<ChannelInfoBean>() : new ArrayList<ChannelInfoBean>(list);
    }

    /** True when any of the channels is not a favourite. */
    public boolean hasNotFavoredChannel(List<ChannelInfoBean> list) {
        for (ChannelInfoBean channel : list) {
            if (!channel.isFavorate()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteChannelList(String deviceId) {
        channels.remove(deviceId);
    }

    public synchronized void put(String deviceId, List<ChannelInfoBean> list) {
        // Keeps the list passed in, so the caller must not change it afterwards.
        channels.put(deviceId, list);
    }
}
