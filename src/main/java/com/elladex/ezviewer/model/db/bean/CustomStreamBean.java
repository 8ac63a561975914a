/*
 * An immutable value: the constructor wraps width and height into a PixelBean, and no setter
 * changes any field afterwards.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * One stream of a channel as the device SDK reports it (PlayerWrapper.getStreamCfg): stream type,
 * encoding format (7 = H.265) and resolution.
 */
public class CustomStreamBean {

    private int streamType;

    private int encodeFmt;

    /**
     * Created in the constructor, so it is never null.
     */
    private PixelBean mPixelBean;

    public CustomStreamBean(int streamType, int encodeFmt, int width, int height) {
        this.streamType = streamType;
        this.encodeFmt = encodeFmt;
        mPixelBean = new PixelBean(width, height);
    }

    public int getStreamType() {
        return streamType;
    }

    public int getEncodeFmt() {
        return encodeFmt;
    }

    public PixelBean getmPixelBean() {
        return mPixelBean;
    }
}
