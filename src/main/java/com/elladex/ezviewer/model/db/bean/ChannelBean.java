/*
 * Holds one row of favorites_channel as plain fields with getters and setters. ChannelBeanDao maps
 * each field to the column of the same name.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * One channel of a favourites group (correlationId = the group's id), with the grid window it
 * plays in; -1 until one is given.
 */
public class ChannelBean {

    /**
     * Row id; 0 until ChannelBeanDao.imInsertList stores the row and sets it.
     */
    private int id;

    private int correlationId;

    private String deviceId;

    private int dwChlIndex;

    private int idInGrid = -1;

    private int byDVRType;

    private String userId;

    private String deviceName;

    private String channelName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(int correlationId) {
        this.correlationId = correlationId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDwChlIndex() {
        return dwChlIndex;
    }

    public void setDwChlIndex(int dwChlIndex) {
        this.dwChlIndex = dwChlIndex;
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

    public void setByDVRType(int byDVRType) {
        this.byDVRType = byDVRType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Prints only the keys and the grid position; byDVRType, userId and the names are left out.
     */
    @Override
    public String toString() {
        return "ChannelBean{id=" + id + ", correlationId=" + correlationId + ", deviceId=" + deviceId
                + ", dwChlIndex=" + dwChlIndex + ", idInGrid=" + idInGrid + "}";
    }
}
