package com.lanvitia.a.a;

import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel lists of the logged-in devices, by device id.
 */
public class b_2 {

    private static final b_2 instance = new b_2();

    private final Map<String, List<ChannelInfoBean>> channels = new HashMap<String, List<ChannelInfoBean>>();

    public static b_2 a() {
        return instance;
    }

    /** The device's channels; an empty list when none are known. */
    public synchronized List<ChannelInfoBean> a(String deviceId) {
        List<ChannelInfoBean> list = channels.get(deviceId);
        return list == null ? new ArrayList<ChannelInfoBean>() : new ArrayList<ChannelInfoBean>(list);
    }

    /** True when any of the channels is not a favourite. */
    public boolean a(List<ChannelInfoBean> list) {
        for (ChannelInfoBean channel : list) {
            if (!channel.isFavorate()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void b(String deviceId) {
        channels.remove(deviceId);
    }

    public synchronized void put(String deviceId, List<ChannelInfoBean> list) {
        channels.put(deviceId, list);
    }
}
