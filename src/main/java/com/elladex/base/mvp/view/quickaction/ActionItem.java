/*
 * Holds the id, title and icon that QuickAction shows for one entry, plus the sticky flag its
 * click handler reads.
 */
package com.elladex.base.mvp.view.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction. A sticky entry does not close the popup when clicked.
 */
public class ActionItem {

    final int actionId;

    final String title;

    final Drawable icon;

    /**
     * False by default, so a click closes the popup.
     */
    boolean sticky;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
