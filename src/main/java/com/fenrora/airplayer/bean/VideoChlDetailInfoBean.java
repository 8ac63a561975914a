/*
 * Holds one channel's index and name as the SDK channel query reports them. DeviceManager builds
 * ChannelInfoBean objects from these and matches known channels on the index. The values are fixed
 * once built.
 */
package com.fenrora.airplayer.bean;

import java.io.Serializable;

/**
 * The details of one video channel as the device reports them.
 */
public class VideoChlDetailInfoBean implements Serializable {

    /**
     * The SDK channel index, used as the channel number everywhere else.
     */
    private int dwChlIndex;

    private String szChlName;

    public VideoChlDetailInfoBean(int dwChlIndex, String szChlName) {
        this.dwChlIndex = dwChlIndex;
        this.szChlName = szChlName;
    }

    public int getDwChlIndex() {
        return dwChlIndex;
    }

    public String getSzChlName() {
        return szChlName;
    }

    @Override
    public String toString() {
        return "VideoChlDetailInfoBean{dwChlIndex=" + dwChlIndex + ", szChlName=" + szChlName + "}";
    }
}
