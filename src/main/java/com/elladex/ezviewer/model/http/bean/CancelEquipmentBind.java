/*
 * Write-only holder for an unbind request: DeviceInfoPresenter.cancelDeviceBind fills all four
 * fields, with t set to "Unbind", and no code here reads them back.
 */
package com.elladex.ezviewer.model.http.bean;

/**
 * The cloud request that unbinds device sn from account u (password p, MD5): t is the request type.
 */
public class CancelEquipmentBind {

    private String t;

    private String sn;

    private String u;

    private String p;

    public void setT(String t) {
        this.t = t;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }
}
