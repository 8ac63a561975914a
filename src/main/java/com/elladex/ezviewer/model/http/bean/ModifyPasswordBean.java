/*
 * Setter-only holder: nothing here compares p with np or checks any field, and a field the caller
 * never sets stays null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * The cloud request that changes the account password: t type ("Register"), u account, p old and
 * np new password (MD5), cf.
 */
public class ModifyPasswordBean {

    private String t;

    private String u;

    private String p;

    private String np;

    private String cf;

    public void setT(String t) {
        this.t = t;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }
}
