/*
 * An ImageButton with no behaviour of its own; the two-argument constructor is the one layout
 * inflation calls.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The round start button of the network test dialog.
 */
public class StartImgBtn extends ImageButton {

    public StartImgBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
