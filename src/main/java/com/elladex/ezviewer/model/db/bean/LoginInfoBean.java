/*
 * Holds the connection details of one device, matching the ip, port, userName and passWord columns
 * of the device table.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * Where and how a device is logged in: address (IP or domain), port, user and password.
 * A port of -1 means that none is set.
 */
public class LoginInfoBean implements Serializable {

    private String ip;

    private int port = -1;

    private String userName;

    private String passWord;

    public LoginInfoBean() {
    }

    /**
     * Stores its arguments as given, without checks, so a port of -1 passed here also means that
     * none is set.
     */
    public LoginInfoBean(String ip, int port, String userName, String passWord) {
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.passWord = passWord;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * Leaves passWord out, so printing or logging the object does not show it.
     */
    @Override
    public String toString() {
        return "LoginInfoBean{ip=" + ip + ", port=" + port + ", userName=" + userName + "}";
    }
}
