/*
 * One object serves both directions: the caller fills the request fields through setters, while
 * url, sizeper and delay have only getters and stay null until something outside these setters
 * fills them. sn is the one request field that can also be read back, so an answer can be tied to
 * its device.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * A device network test through the cloud: the request (t "nettest", device sn, transport TT,
 * packet size, num, duration, account u and password p) and the answers: url (where the device
 * sends its test traffic), sizeper (the rate reached) and delay.
 */
public class NetWorkTest {

    private String t;

    private String sn;

    private String TT;

    /**
     * Size, num and duration are kept as Strings, so callers format the numbers themselves before
     * setting them.
     */
    private String size;

    private String num;

    private String duration;

    private String u;

    private String p;

    private String url;

    private String sizeper;

    private String delay;

    public void setT(String t) {
        this.t = t;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTT(String TT) {
        this.TT = TT;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getUrl() {
        return url;
    }

    public String getSizeper() {
        return sizeper;
    }

    public String getDelay() {
        return delay;
    }
}
