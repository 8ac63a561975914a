/*
 * Tree node of TreeListViewAdapter: the adapter sets parent, children, expand and checked directly
 * through package access, while Node reads its id and kind from the wrapped DeviceBean. The level
 * is counted up the parent chain, so it is correct only after the adapter has linked the parents.
 */
package com.elladex.ezviewer.tree;

import com.fenrora.airplayer.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the device tree: a device (or favourites group) with its channels as children, or a
 * channel. Its id is the DeviceBean's mId.
 */
public class Node {

    private final DeviceBean deviceBean;

    Node parent;

    final List<Node> children = new ArrayList<Node>();

    boolean expand;

    boolean checked;

    Node(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public int getId() {
        return deviceBean.getmId();
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    /** A channel row: neither a device nor an org node. */
    public boolean isLeaf() {
        return !deviceBean.isDevice() && !deviceBean.isOrg();
    }

    public boolean isOrg() {
        return deviceBean.isOrg();
    }

    public int getLevel() {
        // Recomputed on every call: a root is level 0, and a channel under a device is level 1.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return "Node{" + deviceBean + ", checked=" + checked + "}";
    }
}
