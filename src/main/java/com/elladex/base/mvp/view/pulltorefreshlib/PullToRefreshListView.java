/*
 * Supplies a ListView as the refreshable view and reports it ready to pull only when the list is
 * scrolled fully to its top.
 */
package com.elladex.base.mvp.view.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The header is the list's first row, so item positions of
 * the list's listeners count it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // The header sits in a row of its own, whose height follows the header's exact height.
        LinearLayout row = new LinearLayout(context);
        row.addView(mHeader);
        // Passing false makes the header row unselectable and not clickable as an item.
        listView.addHeaderView(row, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        // An empty list has no first child and always counts as ready. Otherwise, the first row
        // must not sit above the top padding.
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
