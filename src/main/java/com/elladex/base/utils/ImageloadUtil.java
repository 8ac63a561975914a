/*
 * Passes a URI and target view to the library's shared ImageLoader, which loads and sets the image
 * asynchronously.
 */
package com.elladex.base.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images through universal-image-loader (CustomApplication initialises it), e.g.
 * "drawable://" + resource id.
 */
public class ImageloadUtil {

    public static void showImage(String uri, ImageView imageView) {
        // getInstance gives the one shared loader, which must already be initialised.
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
