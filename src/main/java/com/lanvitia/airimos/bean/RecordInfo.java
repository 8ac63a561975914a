/*
 * Describes one recording as begin and end time strings plus a file name. It can be built straight
 * from strings, or from second counts that are formatted as yyyy-MM-dd HH:mm:ss. Both time strings
 * can be turned back into numbers through DateTimeUtil.str2ts. Equality and hashing look only at
 * the begin string, so two records that start at the same text count as the same entry in sets and
 * maps.
 */
package com.lanvitia.airimos.bean;

import com.elladex.ezviewer.utils.DateTimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像信息
 */
public class RecordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 开始时间
     */
    private String mBeginTime;

    /**
     * 结束时间
     */
    private String mEndTime;


    /**
     * 文件名
     */
    private String mFileName;

    /**
     * 构造函数
     */
    public RecordInfo() {

    }

    /**
     * 构造函数
     *
     * @param _beginTime 开始时间
     * @param _endTime   结束时间
     * @param _fileName  文件名
     */

    public RecordInfo(String _beginTime, String _endTime, String _fileName) {
        this.mBeginTime = _beginTime;
        this.mEndTime = _endTime;
        this.mFileName = _fileName;
    }

    public RecordInfo(int _beginTime, int _endTime, String _fileName) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Multiplying by 1000L widens to long before the product, so large second counts do not
        // overflow int; 60 becomes 60000 ms. The text follows the device's default time zone.
        this.mBeginTime = format.format(new Date(_beginTime * 1000L));
        this.mEndTime = format.format(new Date(_endTime * 1000L));
        this.mFileName = _fileName;
    }

    /**
     * 获取开始时间
     */
    public String getBeginTime() {
        return mBeginTime;
    }

    /**
     * 设置开始时间
     *
     * @param beginTime 开始时间
     */
    public void setBeginTime(String beginTime) {
        this.mBeginTime = beginTime;
    }

    /**
     * 获取结束时间
     */
    public String getEndTime() {
        return mEndTime;
    }

    /**
     * 设置结束时间
     *
     * @param endTime 结束时间
     */
    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    /**
     * 获取文件名称
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * 设置文件名称
     *
     * @param strFileName 文件名
     */
    public void setFileName(String strFileName) {
        this.mFileName = strFileName;
    }

    public long getBeginTimestamp() {
        return DateTimeUtil.str2ts(getBeginTime());

    }

    public long getEndTimestamp() {
        return DateTimeUtil.str2ts(getEndTime());
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof RecordInfo)) {
            RecordInfo info = (RecordInfo) o;
            // Only mBeginTime is compared, so end time and file name are ignored, and two null
            // begin times are equal.
            return mBeginTime == null ? info.mBeginTime == null : mBeginTime.equals(info.mBeginTime);
        }
        // Values of any other type go to Object.equals.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes only the begin time to stay consistent with equals; a null begin time hashes to
        // 0.
        return mBeginTime == null ? 0 : mBeginTime.hashCode();
    }


    @Override
    public String toString() {
        return "RecordInfo [mBeginTime=" + mBeginTime + ", mEndTime=" + mEndTime + ", mFileName=" + mFileName + "]";
    }
}
