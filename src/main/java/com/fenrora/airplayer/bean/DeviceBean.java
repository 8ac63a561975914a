/*
 * Describes one row of the camera tree, linked to its parent by pId and carrying the device bean
 * and, for channel rows, the channel bean it shows. The row's kind comes only from the isDevice
 * and isFavor flags given at construction. All fields are fixed once built.
 */
package com.fenrora.airplayer.bean;

/**
 * One node of the device tree of the camera lists: a device (or a favourites group shown as
 * a device) or one of its channels.
 */
public class DeviceBean {

    /**
     * The node's own id in the tree.
     */
    private int mId;

    /**
     * The id of the parent node, which for a channel row is its device row's mId.
     */
    private int pId;

    private String name;

    private boolean isOrg;

    private boolean isDevice;

    private boolean isFavor;

    private DeviceInfoBean deviceInfoBean;

    /**
     * The channel this row shows.
     */
    private ChannelInfoBean channelInfoBean;

    public DeviceBean(int mId, int pId, String name, boolean isDevice, boolean isFavor,
                      DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean) {
        this.mId = mId;
        this.pId = pId;
        this.name = name;
        this.isDevice = isDevice;
        this.isFavor = isFavor;
        this.deviceInfoBean = deviceInfoBean;
        this.channelInfoBean = channelInfoBean;
    }

    public int getmId() {
        return mId;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isOrg() {
        return isOrg;
    }

    public boolean isDevice() {
        return isDevice;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public ChannelInfoBean getChannelInfoBean() {
        return channelInfoBean;
    }

    @Override
    public String toString() {
        return "DeviceBean{mId=" + mId + ", pId=" + pId + ", name=" + name + ", isDevice=" + isDevice
                + ", isFavor=" + isFavor + "}";
    }
}
