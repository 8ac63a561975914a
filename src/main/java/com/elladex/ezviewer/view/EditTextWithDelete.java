/*
 * The clear icon sits in the right compound-drawable slot, and showClear recomputes it after every
 * focus or text change. onTouchEvent treats a release inside the right padding area, which holds
 * the icon, as a tap on it, but only while the icon is shown.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its end while it has focus and text; a tap on the icon
 * clears the text.
 */
public class EditTextWithDelete extends EditText {

    private final Drawable clear;

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds of half the intrinsic size draw the icon at half size; compound drawables need
        // their bounds set before setCompoundDrawables.
        clear.setBounds(0, 0, clear.getIntrinsicWidth() / 2, clear.getIntrinsicHeight() / 2);
    }

    private void showClear() {
        // setCompoundDrawables keeps the halved bounds set above, unlike the intrinsic-bounds
        // variant.
        setCompoundDrawables(null, null, isFocused() && length() > 0 ? clear : null, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable's width, so with width 400 and a total right
        // padding of 60, releases past x 340 count as taps on the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing fires onTextChanged, which hides the icon again.
            setText("");
            // Returning true skips super.onTouchEvent for this release.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        showClear();
    }
}
