/*
 * An immutable pair of width and height, set only in the constructor and read through getmWidth
 * and getmHeight.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * A stream resolution in pixels.
 */
public class PixelBean {

    private int mWidth;

    private int mHeight;

    public PixelBean(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }
}
