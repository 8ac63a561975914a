package com.lanvitia.a.a;

import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the live grid. In normal mode the grid order is the list order; in favourite
 * mode the channels keep the windows (idInGrid) of their favourites group.
 */
public class f {

    private static final f instance = new f();

    private final List<ChannelInfoBean> channels = new ArrayList<ChannelInfoBean>();

    private boolean favoriteMode;

    public static f e() {
        return instance;
    }

    public synchronized List<ChannelInfoBean> c() {
        return new ArrayList<ChannelInfoBean>(channels);
    }

    public synchronized void a(List<ChannelInfoBean> list) {
        channels.clear();
        channels.addAll(list);
        if (!favoriteMode) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIdInGrid(i);
            }
        }
    }

    public synchronized void f() {
        favoriteMode = true;
    }

    public synchronized void g() {
        favoriteMode = false;
    }

    public synchronized boolean isFavoriteMode() {
        return favoriteMode;
    }
}
