/*
 * Holds one channel's recording span as begin and end times plus a channel id, and turns each time
 * into formatted text on request.
 */
package com.lanvitia.airimos.bean;

import com.elladex.base.utils.AbDateUtil;

public class RecordBean {
    private long lBeginTime;
    private long lEndTime;
    private int chlId;

    public long getlBeginTime() {
        return lBeginTime;
    }

    /**
     * The stored value is multiplied by 1000 before formatting, so lBeginTime is treated as
     * seconds; for example, 90 becomes 90000 ms.
     */
    public String getlBeginTimeString() {
        return AbDateUtil.getStringByFormat(lBeginTime * 1000, AbDateUtil.dateFormatYMDHM1);
    }

    public void setlBeginTime(long lBeginTime) {
        this.lBeginTime = lBeginTime;
    }

    public long getlEndTime() {
        return lEndTime;
    }

    /**
     * Formats the end time the same way, also reading the field as seconds.
     */
    public String getlEndTimeString() {
        return AbDateUtil.getStringByFormat(lEndTime * 1000, AbDateUtil.dateFormatYMDHM1);
    }

    public void setlEndTime(long lEndTime) {
        this.lEndTime = lEndTime;
    }

    public int getChlId() {
        return chlId;
    }

    public void setChlId(int chlId) {
        this.chlId = chlId;
    }

    public RecordBean() {
    }

    public RecordBean(long lBeginTime, long lEndTime, int chlId) {
        this.lBeginTime = lBeginTime;
        this.lEndTime = lEndTime;
        this.chlId = chlId;
    }

    @Override
    public String toString() {
        return "RecordBean [lBeginTime = " + lBeginTime + ", lEndTime = " + lEndTime + ", chlId = " + chlId + "]";
    }

}
