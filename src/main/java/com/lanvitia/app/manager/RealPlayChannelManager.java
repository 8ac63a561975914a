/*
 * Holds the live grid's channel list in one shared instance. The favourite flag decides whether
 * setChannels renumbers the windows. In normal mode, positions 0, 1, 2 and so on become idInGrid.
 * In favourite mode each channel keeps the idInGrid it already has. All access is synchronized,
 * and reads return copies.
 */
package com.lanvitia.app.manager;

import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the live grid. In normal mode the grid order is the list order; in favourite
 * mode the channels keep the windows (idInGrid) of their favourites group.
 */
public class RealPlayChannelManager {

    private static final RealPlayChannelManager instance = new RealPlayChannelManager();

    private final List<ChannelInfoBean> channels = new ArrayList<ChannelInfoBean>();

    private boolean favoriteMode;

    public static RealPlayChannelManager getInstance() {
        return instance;
    }

    public synchronized List<ChannelInfoBean> getChannels() {
        // A shallow copy: the list can be changed freely, but the channel objects are shared.
        return new ArrayList<ChannelInfoBean>(channels);
    }

    public synchronized void setChannels(List<ChannelInfoBean> list) {
        channels.clear();
        // The list's contents are copied in, but the channel objects are shared, so the
        // renumbering below also changes them for the caller.
        channels.addAll(list);
        if (!favoriteMode) {
            for (int i = 0; i < list.size(); i++) {
                // Example: three channels get windows 0, 1 and 2 in list order.
                list.get(i).setIdInGrid(i);
            }
        }
    }

    public synchronized void enterFavoriteMode() {
        // Only changes the flag; channels already set keep their windows until the next
        // setChannels.
        favoriteMode = true;
    }

    public synchronized void leaveFavoriteMode() {
        favoriteMode = false;
    }

    public synchronized boolean isFavoriteMode() {
        return favoriteMode;
    }
}
