/*
 * Setter-only request holder: every field has only a setter, the class checks no value itself, and
 * a field the caller never sets stays null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * The cloud request that ends a device share: t "ShareCancel", device n, account u with password p
 * (MD5), of, st.
 */
public class CancelSharedEquipment {

    private String t;

    private String n;

    private String u;

    private String p;

    private String of;

    private String st;

    public void setT(String t) {
        this.t = t;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setOf(String of) {
        this.of = of;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
