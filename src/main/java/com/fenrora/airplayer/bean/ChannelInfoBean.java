/*
 * Holds the runtime state of one camera channel: its device link, its window in the live grid, its
 * open stream handles, its recording state and its queried stream formats. The constructor takes
 * the device id, DVR type and stream choices from the device bean and the channel number from the
 * SDK's channel details. DeviceManager keeps these objects across channel reloads, so state
 * written here survives a refresh. isLogin always reads the device bean currently attached, which
 * setDeviceInfoBean can swap.
 */
package com.fenrora.airplayer.bean;

import com.elladex.ezviewer.model.db.bean.EncodeFmtBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One camera channel of a device, with its live and playback state.
 */
public class ChannelInfoBean {

    /**
     * Public and also set by the constructor; DeviceHandleManager looks the device up by this id.
     */
    public String deviceId;

    /** The window of the live grid, -1 for none. */
    public int idInGrid = -1;

    /**
     * Set by callers when a stream could not open for lack of memory, which matches the error code
     * 7 listed for window play failures.
     */
    public boolean notEnoughMemory;

    /** The live stream handle, -1 when no stream is open. */
    public int realPlayUlStreamHandle = -1;

    public boolean isSpeaking;

    public boolean isRecoding;

    /**
     * The file path of the running recording, as chosen by the caller.
     */
    public String mRecordPath;

    /** Start of the recording in ms, -1 for none, 0 for a failed one. */
    public long mRecordTime = -1;

    /**
     * Final, so every caller of getLock receives the same monitor for this channel.
     */
    private final Object lock = new Object();

    private int channel;

    private int byDVRType;

    private boolean isFavorate;

    private int lastError;

    /** 1 = main, 2 = sub, 3 = third stream. */
    private int realPlayStream = 2;

    /**
     * Which stream playback uses, with the same 1 to 3 meaning as realPlayStream; the constructor
     * overwrites the default 2 with the device's choice.
     */
    private int playBackStream = 2;

    /**
     * The playback stream handle, -1 when no playback stream is open.
     */
    private int playBackUlStreamHandle = -1;

    private VideoChlDetailInfoBean videoChlDetailInfoBean;

    private DeviceInfoBean deviceInfoBean;

    /**
     * Starts empty, so getEncodeFmtBean returns a blank bean until a list is set.
     */
    private List<EncodeFmtBean> encodeFmtBeanList = new ArrayList<EncodeFmtBean>();

    /**
     * deviceInfoBean must not be null because its getters are called at once. The stream choices
     * are copied at this moment, so later changes on the device bean do not reach this channel.
     */
    public ChannelInfoBean(DeviceInfoBean deviceInfoBean, VideoChlDetailInfoBean videoChlDetailInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
        this.deviceId = deviceInfoBean.getDeviceId();
        this.byDVRType = deviceInfoBean.getByDVRType();
        this.realPlayStream = deviceInfoBean.getRealPlayStream();
        this.playBackStream = deviceInfoBean.getPlayBackStream();
        this.videoChlDetailInfoBean = videoChlDetailInfoBean;
        // The SDK channel index becomes the channel number that DeviceManager.getChannel matches
        // on.
        this.channel = videoChlDetailInfoBean.getDwChlIndex();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public VideoChlDetailInfoBean getVideoChlDetailInfoBean() {
        return videoChlDetailInfoBean;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }

    /** Whether the channel's device is logged in. */
    public boolean isLogin() {
        // False when no device bean is attached. Otherwise this reads the live login status, so it
        // turns false as soon as DeviceManager marks the device offline.
        return deviceInfoBean != null && deviceInfoBean.getmLoginStatus() == 1;
    }

    public Object getLock() {
        return lock;
    }

    public int getLastError() {
        return lastError;
    }

    public void setLastError(int lastError) {
        this.lastError = lastError;
    }

    public int getPlayBackStream() {
        return playBackStream;
    }

    public void setPlayBackStream(int playBackStream) {
        this.playBackStream = playBackStream;
    }

    public int getPlayBackUlStreamHandle() {
        return playBackUlStreamHandle;
    }

    public void setPlayBackUlStreamHandle(int playBackUlStreamHandle) {
        this.playBackUlStreamHandle = playBackUlStreamHandle;
    }

    public int getRealPlayStream() {
        return realPlayStream;
    }

    public void setRealPlayStream(int realPlayStream) {
        this.realPlayStream = realPlayStream;
    }

    public int getRealPlayUlStreamHandle() {
        return realPlayUlStreamHandle;
    }

    public void setRealPlayUlStreamHandle(int realPlayUlStreamHandle) {
        this.realPlayUlStreamHandle = realPlayUlStreamHandle;
    }

    public int getIdInGrid() {
        return idInGrid;
    }

    public void setIdInGrid(int idInGrid) {
        this.idInGrid = idInGrid;
    }

    public int getByDVRType() {
        return byDVRType;
    }

    public boolean isFavorate() {
        return isFavorate;
    }

    public void setFavorate(boolean favorate) {
        isFavorate = favorate;
    }

    /** The format of the stream that plays now; all zero until it has been queried. */
    public EncodeFmtBean getEncodeFmtBean() {
        // Returns the first entry whose stream type equals the current live stream. For example,
        // with realPlayStream 2, the entry with stream type 2 wins.
        for (EncodeFmtBean bean : encodeFmtBeanList) {
            if (bean.getStreamType() == realPlayStream) {
                return bean;
            }
        }
        // The blank bean is new on every miss, so changes made to it are never kept.
        return new EncodeFmtBean();
    }

    public void setEncodeFmtBeanList(List<EncodeFmtBean> encodeFmtBeanList) {
        // Stores the caller's list itself rather than a copy, so later edits to that list show
        // here.
        this.encodeFmtBeanList = encodeFmtBeanList;
    }

    @Override
    public String toString() {
        return "ChannelInfoBean{deviceId=" + deviceId + ", channel=" + channel + ", idInGrid=" + idInGrid
                + ", realPlayStream=" + realPlayStream + ", realPlayUlStreamHandle=" + realPlayUlStreamHandle
                + ", playBackUlStreamHandle=" + playBackUlStreamHandle + ", isFavorate=" + isFavorate + "}";
    }
}
