/*
 * Maps one row of the favorites table. Its id is the value that ChannelBean.correlationId holds
 * for the group's channels.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * A favourites group of a user: its name and grid size; its channels are ChannelBean rows.
 */
public class FavoritesChannelBean {

    private int id;

    private String favoritesName;

    private int gridsize;

    /**
     * Links the group to a user, like the uid column of the favorites table.
     */
    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFavoritesName() {
        return favoritesName;
    }

    public void setFavoritesName(String favoritesName) {
        this.favoritesName = favoritesName;
    }

    public int getGridsize() {
        return gridsize;
    }

    public void setGridsize(int gridsize) {
        this.gridsize = gridsize;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
