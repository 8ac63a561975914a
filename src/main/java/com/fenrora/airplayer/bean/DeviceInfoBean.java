/*
 * Carries one device's stored identity, how it was added, its login credentials and its runtime
 * login state, and is Serializable so it can be passed as a whole. DeviceListManager keeps one
 * shared instance per device id. DeviceManager writes lUserID and mLoginStatus on that instance
 * during login and logout, and copies name, add way, credentials and stream choices onto it from
 * fresher beans. ChannelInfoBean copies the stream choices when a channel is built and reads the
 * login status through isLogin.
 */
package com.fenrora.airplayer.bean;

import com.elladex.ezviewer.model.db.bean.LoginInfoBean;

import java.io.Serializable;

/**
 * One device (IPC, NVR or VMS), local or bound to the cloud account, and its login state.
 */
public class DeviceInfoBean implements Serializable {

    /** Local database row id. */
    private int id;

    /**
     * The key used to match this device in every manager lookup; a null id is never matched by
     * DeviceListManager.find.
     */
    private String deviceId;

    /** Name and alias. */
    private String n;

    /**
     * The second part of the name and alias pair.
     */
    private String n2;

    /**
     * Serial number.
     */
    private String sn;

    /** The user name on the device side. */
    private String du;

    /** The account that owns the row. */
    private String uid;

    /** "true" when the device is shared to this account. */
    private String sf = "false";

    /** 0 = local, 1 = cloud. */
    private int loginType;

    /** 0 = IPC, 1 = NVR, 2 = VMS. */
    private int byDVRType;

    /** 0 = IP address, 1 = domain, 2 = registration code. */
    private int addWay;

    /** The SDK login handle, -1 when not logged in. */
    private int lUserID = -1;

    /** 0 = logged out, 1 = logged in. */
    private int mLoginStatus;

    /** 1 = main, 2 = sub, 3 = third stream. */
    private int realPlayStream = 2;

    /**
     * The stream used for playback, numbered like realPlayStream; new channels copy this value.
     */
    private int playBackStream = 2;

    private String version;

    /**
     * Flag for a demo device, kept as given.
     */
    private boolean isDemoDevice;

    /** Set on the device nodes that stand for a favourites group. */
    private boolean isFromFavor;

    /**
     * Never null unless setLoginInfoBean is given null. DeviceManager replaces it from a fresher
     * bean before login.
     */
    private LoginInfoBean loginInfoBean = new LoginInfoBean();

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

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getN2() {
        return n2;
    }

    public void setN2(String n2) {
        this.n2 = n2;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDu() {
        return du;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getByDVRType() {
        return byDVRType;
    }

    public void setByDVRType(int byDVRType) {
        this.byDVRType = byDVRType;
    }

    public int getAddWay() {
        return addWay;
    }

    public void setAddWay(int addWay) {
        this.addWay = addWay;
    }

    public int getlUserID() {
        return lUserID;
    }

    public void setlUserID(int lUserID) {
        this.lUserID = lUserID;
    }

    public int getmLoginStatus() {
        return mLoginStatus;
    }

    public void setmLoginStatus(int mLoginStatus) {
        this.mLoginStatus = mLoginStatus;
    }

    public int getRealPlayStream() {
        return realPlayStream;
    }

    public void setRealPlayStream(int realPlayStream) {
        this.realPlayStream = realPlayStream;
    }

    public int getPlayBackStream() {
        return playBackStream;
    }

    public void setPlayBackStream(int playBackStream) {
        this.playBackStream = playBackStream;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isDemoDevice() {
        return isDemoDevice;
    }

    public void setDemoDevice(boolean demoDevice) {
        isDemoDevice = demoDevice;
    }

    public boolean isFromFavor() {
        return isFromFavor;
    }

    public void setFromFavor(boolean fromFavor) {
        isFromFavor = fromFavor;
    }

    public LoginInfoBean getLoginInfoBean() {
        return loginInfoBean;
    }

    public void setLoginInfoBean(LoginInfoBean loginInfoBean) {
        // Replaces the credentials object; the next SDK login of this bean uses the new one.
        this.loginInfoBean = loginInfoBean;
    }

    @Override
    public String toString() {
        // Includes the credentials bean through its own toString.
        return "DeviceInfoBean{id=" + id + ", deviceId=" + deviceId + ", n=" + n + ", sn=" + sn
                + ", loginType=" + loginType + ", byDVRType=" + byDVRType + ", mLoginStatus=" + mLoginStatus
                + ", lUserID=" + lUserID + ", " + loginInfoBean + "}";
    }
}
