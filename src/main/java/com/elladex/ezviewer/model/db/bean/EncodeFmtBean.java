/*
 * A mutable counterpart of CustomStreamBean, filled field by field through setters, with width and
 * height kept as two ints rather than a PixelBean.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * The encoding of one stream of a channel. encodeFmt 1 is H.265; all zero means not queried yet.
 */
public class EncodeFmtBean {

    private int streamType;

    private int encodeFmt;

    /**
     * Width and height in pixels; both 0 until set.
     */
    private int mWidth;

    private int mHeight;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getEncodeFmt() {
        return encodeFmt;
    }

    public void setEncodeFmt(int encodeFmt) {
        this.encodeFmt = encodeFmt;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }
}
