/*
 * Setter-only request holder with the same fields as CheckVerificationCodeBean; e and m are
 * separate, so a caller fills whichever address it has and leaves the other null.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * The cloud request for a verification code sent to e-mail e or mobile m: t "Vertify", cf "true"
 * when registering, c.
 */
public class VerificationCodeBean {

    private String t;

    private String e;

    private String m;

    private String cf;

    private String c;

    public void setT(String t) {
        this.t = t;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public void setC(String c) {
        this.c = c;
    }
}
