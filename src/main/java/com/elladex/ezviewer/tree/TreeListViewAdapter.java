/*
 * Builds the tree once in the constructor: each DeviceBean is wrapped in a Node, children are
 * linked to parents by pId through an id map, and the roots are flattened depth-first into
 * mAllNodes. mVisibleNodes is recomputed from mAllNodes whenever expansion changes, and it is what
 * the list shows. mCheckedNodes is rebuilt on every setChecked. Subclasses supply the row views
 * and use the protected setChecked, and listeners are told only after notifyDataSetChanged.
 */
package com.elladex.ezviewer.tree;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.fenrora.airplayer.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree list of DeviceBeans: devices (pId 0) with their channels (pId = the device's mId). A row
 * click opens or closes a device and is reported to OnTreeNodeClickListener.onClick. Checking a
 * device checks its channels; a device is checked when all its channels are. In single-channel
 * mode checking a channel unchecks every other node.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        /** checkedNodes: the adapter's one live list of checked nodes, devices included. */
        void onCheckChange(Node node, int position, List<Node> checkedNodes);
    }

    public interface CheckedCountChangeListener {
        /** checkedCount: the number of checked channels. */
        void onCheckedCountChange(int checkedCount);
    }

    protected final Context mContext;

    /**
     * When true, at most one node stays checked, because every check first clears all nodes.
     */
    protected final boolean mSingleChannel;

    /** Every node in tree order: each device followed by its channels. */
    protected final List<Node> mAllNodes = new ArrayList<Node>();

    /**
     * Rows that are shown, in tree order: a node is here only when all of its ancestors are
     * expanded.
     */
    private final List<Node> mVisibleNodes = new ArrayList<Node>();

    private final List<Node> mCheckedNodes = new ArrayList<Node>();

    private OnTreeNodeClickListener mOnTreeNodeClickListener;

    private CheckedCountChangeListener mCheckedCountChangeListener;

    /** Nodes whose level is below defaultExpandLevel (roots are level 0) start open. */
    public TreeListViewAdapter(PullToRefreshListView listView, Context context, List<T> datas,
                               int defaultExpandLevel, boolean singleChannel) {
        mContext = context;
        mSingleChannel = singleChannel;
        // Two passes: every node is indexed by id before any parent lookup, so a channel listed
        // before its device still finds it.
        List<Node> nodes = new ArrayList<Node>();
        Map<Integer, Node> byId = new HashMap<Integer, Node>();
        if (datas != null) {
            for (T data : datas) {
                Node node = new Node((DeviceBean) data);
                nodes.add(node);
                byId.put(node.getId(), node);
            }
        }
        for (Node node : nodes) {
            // pId 0 marks a root. A pId with no matching node also leaves the node a root, shown
            // at level 0.
            Node parent = node.getDeviceBean().getpId() == 0 ? null : byId.get(node.getDeviceBean().getpId());
            if (parent != null) {
                node.parent = parent;
                parent.children.add(node);
            }
        }
        // Roots keep their input order, and each root is followed depth-first by its children.
        for (Node node : nodes) {
            if (node.parent == null) {
                addInTreeOrder(node, defaultExpandLevel);
            }
        }
        refreshVisibleNodes();
        // Takes over the list's item clicks, replacing any click listener set on it earlier.
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header rows in position, so with one header,
                // position 3 is visible node 2.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                Node node = mVisibleNodes.get(index);
                // Device and group rows toggle open or closed; channel rows keep their state and
                // are only reported.
                if (!node.isLeaf()) {
                    node.expand = !node.expand;
                    refreshVisibleNodes();
                    notifyDataSetChanged();
                }
                if (mOnTreeNodeClickListener != null) {
                    // index is the visible-row index, not the list position.
                    mOnTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    private void addInTreeOrder(Node node, int defaultExpandLevel) {
        // With defaultExpandLevel 1, roots (level 0) start open and channels (level 1) start
        // closed; with 0 everything starts closed and only roots show.
        node.expand = node.getLevel() < defaultExpandLevel;
        mAllNodes.add(node);
        for (Node child : node.children) {
            // The recursion gives depth-first order, so each node is followed by its whole
            // subtree.
            addInTreeOrder(child, defaultExpandLevel);
        }
    }

    private void refreshVisibleNodes() {
        mVisibleNodes.clear();
        for (Node node : mAllNodes) {
            Node parent = node.parent;
            // Climbs while the ancestors are open. Stopping on a closed one leaves parent
            // non-null, which hides the node.
            while (parent != null && parent.expand) {
                parent = parent.parent;
            }
            if (parent == null) {
                mVisibleNodes.add(node);
            }
        }
    }

    protected void setChecked(Node node, boolean checked) {
        // Only a check clears the other nodes; an uncheck never does.
        if (mSingleChannel && checked) {
            for (Node other : mAllNodes) {
                other.checked = false;
            }
        }
        node.checked = checked;
        // Only direct children follow, one level down, which covers a device and its channels.
        for (Node child : node.children) {
            child.checked = checked;
        }
        // The parent is checked only when all of its children are: checking 2 of 3 channels leaves
        // the device unchecked, and unchecking one channel unchecks it.
        if (node.parent != null) {
            boolean all = true;
            for (Node sibling : node.parent.children) {
                all &= sibling.checked;
            }
            node.parent.checked = all;
        }
        // Rebuilt from scratch in tree order, so the list holds no duplicates; devices are
        // included in it, but only leaves are counted.
        mCheckedNodes.clear();
        int channels = 0;
        for (Node n : mAllNodes) {
            if (n.checked) {
                mCheckedNodes.add(n);
                channels += n.isLeaf() ? 1 : 0;
            }
        }
        notifyDataSetChanged();
        if (mOnTreeNodeClickListener != null) {
            // The position is in the visible rows, and it is -1 when the node sits inside a closed
            // device.
            mOnTreeNodeClickListener.onCheckChange(node, mVisibleNodes.indexOf(node), mCheckedNodes);
        }
        if (mCheckedCountChangeListener != null) {
            // Called on every change, even when the count is the same.
            mCheckedCountChangeListener.onCheckedCountChange(channels);
        }
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        mOnTreeNodeClickListener = listener;
    }

    public void setCheckedCountChangeListener(CheckedCountChangeListener listener) {
        mCheckedCountChangeListener = listener;
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a device is opened or closed.
        return position;
    }
}
