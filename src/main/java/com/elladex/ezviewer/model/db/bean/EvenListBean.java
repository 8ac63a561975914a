/*
 * Carries one row of the events table as plain fields. It is Serializable, so a whole event can be
 * written to a stream or put into a Bundle.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * One alarm event of a device channel. alertTime is in ms as a decimal string; picPath holds the
 * local picture files, joined by ",".
 */
public class EvenListBean implements Serializable {

    /**
     * Row id from the events table; 0 on a bean that was built but not read back.
     */
    private int id;

    private String deviceId;

    private int dwChannel;

    /**
     * Kept as a String although the events column is INTEGER. Parse it with Long.parseLong before
     * comparing, because string order puts "999" after "1000".
     */
    private String alertTime;

    private String alarmType;

    private String deviceName;

    private String channelName;

    /**
     * Split on "," to recover the list; for example "a.jpg,b.jpg" gives two paths.
     */
    private String picPath;

    /**
     * false by default, so a newly built event counts as unread.
     */
    private boolean isRead;

    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDwChannel() {
        return dwChannel;
    }

    public void setDwChannel(int dwChannel) {
        this.dwChannel = dwChannel;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Leaves out id, the names, picPath and uid.
     */
    @Override
    public String toString() {
        return "EvenListBean{deviceId=" + deviceId + ", dwChannel=" + dwChannel + ", alertTime=" + alertTime
                + ", alarmType=" + alarmType + ", isRead=" + isRead + "}";
    }
}
