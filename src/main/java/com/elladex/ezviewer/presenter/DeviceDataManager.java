/*
 * Turns the device list, channel lists and saved favourites into a flat list of DeviceBean nodes,
 * which TreeListViewAdapter rebuilds into a tree by mId and pId. One static counter, sNextId,
 * numbers every node. Each public method resets it and builds a whole list while holding the class
 * lock, so two lists built at the same time cannot interleave their ids. Device nodes take pId 0,
 * and their channels take the device node's id as pId.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceListManager;
import com.lanvitia.app.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the camera tree of the camera lists: device nodes (pId 0) with their channel nodes. Node
 * ids count from 1 through one list, so they are unique in it. Safe off the UI thread.
 */
public class DeviceDataManager {

    private static final DeviceDataManager INSTANCE = new DeviceDataManager();

    /**
     * Last id handed out. It is shared by all methods and guarded by the class lock, which the
     * static synchronized method and both synchronized blocks all take.
     */
    private static int sNextId;

    public static DeviceDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device node and the nodes of its logged-in channels; newList starts the ids of a new
     * list at 1, otherwise they go on from the last call. A null device gives an empty list.
     */
    public static synchronized List<DeviceBean> createDataForAdater(DeviceInfoBean device, boolean newList) {
        List<DeviceBean> nodes = new ArrayList<DeviceBean>();
        if (newList) {
            // Ids are pre-incremented, so after this reset the first node gets id 1.
            sNextId = 0;
        }
        if (device == null) {
            return nodes;
        }
        // With sNextId at 4 and two channels, the device gets 5 and the channels get 6 and 7, both
        // with pId 5.
        int deviceNodeId = ++sNextId;
        nodes.add(new DeviceBean(deviceNodeId, 0, deviceName(device), true, false, device, null));
        // Every channel ChannelListManager holds for the device becomes a child node; an empty
        // channel list leaves the device node on its own.
        for (ChannelInfoBean channel : ChannelListManager.getInstance().getChannelList(device.getDeviceId())) {
            nodes.add(new DeviceBean(++sNextId, deviceNodeId, channel.getVideoChlDetailInfoBean().getSzChlName(),
                    false, false, device, channel));
        }
        return nodes;
    }

    public List<DeviceBean> getDeviceNodesWithoutFavor() {
        synchronized (DeviceDataManager.class) {
            List<DeviceBean> nodes = new ArrayList<DeviceBean>();
            // Resets the counter so this list starts at id 1; addDevices then appends each device
            // with its channels.
            sNextId = 0;
            addDevices(nodes);
            return nodes;
        }
    }

    /**
     * The favourites groups of the current user first, each as a device node (isFromFavor) with
     * its saved channels (isFavorate, in their idInGrid windows), then the devices.
     */
    public List<DeviceBean> getDeviceNodesWithFavor() {
        synchronized (DeviceDataManager.class) {
            List<DeviceBean> nodes = new ArrayList<DeviceBean>();
            sNextId = 0;
            LocalDataModel data = LocalDataModel.getInstance();
            // Groups come from the local database for the logged-in user, and a group with no
            // saved channels still gets its own node.
            for (FavoritesChannelBean favorites : data.getFavoritesList(data.getUserId())) {
                // The group is a placeholder DeviceInfoBean carrying only its name and the
                // favourites flag, not a real device.
                DeviceInfoBean group = new DeviceInfoBean();
                group.setN(favorites.getFavoritesName());
                group.setFromFavor(true);
                int groupId = ++sNextId;
                nodes.add(new DeviceBean(groupId, 0, favorites.getFavoritesName(), true, true, group, null));
                for (ChannelBean saved : data.getFavoritesChannelById(favorites.getId())) {
                    DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(saved.getDeviceId());
                    // A saved channel whose device DeviceManager no longer knows is skipped, so
                    // its group simply lacks that row.
                    if (device == null) {
                        continue;
                    }
                    // A new ChannelInfoBean is built from the saved index and name, so marking it
                    // favourite changes only this object, not ChannelListManager's channels.
                    ChannelInfoBean channel = new ChannelInfoBean(device,
                            new VideoChlDetailInfoBean(saved.getDwChlIndex(), saved.getChannelName()));
                    channel.setFavorate(true);
                    channel.setIdInGrid(saved.getIdInGrid());
                    nodes.add(new DeviceBean(++sNextId, groupId, saved.getChannelName(), false, true, device, channel));
                }
            }
            // Index of the first device node, so the loop below touches only the device part of
            // the list and leaves the favourite rows marked.
            int first = nodes.size();
            addDevices(nodes);
            // A device's own channels are not favourites here (a favourites screen may have marked them).
            for (DeviceBean node : nodes.subList(first, nodes.size())) {
                // Device nodes carry no channel, so only channel rows are reset.
                if (node.getChannelInfoBean() != null) {
                    node.getChannelInfoBean().setFavorate(false);
                }
            }
            return nodes;
        }
    }

    /**
     * Ids continue from the current counter (newList false), so the caller must have reset the
     * counter first.
     */
    private static void addDevices(List<DeviceBean> nodes) {
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            nodes.addAll(createDataForAdater(device, false));
        }
    }

    private static String deviceName(DeviceInfoBean device) {
        // N is used only when N2 is null; an empty N2 is still used as the name.
        return device.getN2() != null ? device.getN2() : device.getN();
    }
}
