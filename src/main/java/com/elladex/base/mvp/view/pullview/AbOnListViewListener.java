/*
 * Callbacks through which a list asks its owner to reload its data or to append more.
 */
package com.elladex.base.mvp.view.pullview;

/**
 * A list's refresh and load-more requests.
 */
public interface AbOnListViewListener {

    void onRefresh();

    void onLoadMore();
}
