/*
 * Draws the nodes of a device-and-channel tree as indented rows with an expand mark, a name and a
 * check box, leaving node building and checking to TreeListViewAdapter. The base class receives a
 * flag that is true only when from is "PLAYBACK". The check box is hidden on every row when
 * hideCheckBox is set, and on non-leaf rows when mSingleChannel is set. Each click on a check box
 * passes the box's new state to setChecked for that row's node.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeListViewAdapter;

import java.util.List;

/**
 * The device tree of the camera lists (T = DeviceBean): a row per device and channel with an
 * open/closed mark, the name and a check box. From "PLAYBACK" one channel can be checked and
 * devices have no check box.
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    private final boolean mHideCheckBox;

    public MyTreeListViewAdapter(PullToRefreshListView listView, Context context, List<T> datas,
                                 int defaultExpandLevel, boolean hideCheckBox, String from) {
        // Without the favourites argument no node starts checked.
        this(listView, context, datas, defaultExpandLevel, hideCheckBox, false, from);
    }

    /** checkFavorites: channels already in favourites (ChannelInfoBean.isFavorate()) start checked. */
    public MyTreeListViewAdapter(PullToRefreshListView listView, Context context, List<T> datas,
                                 int defaultExpandLevel, boolean hideCheckBox, boolean checkFavorites,
                                 String from) {
        // "PLAYBACK".equals(from) gives false for a null from instead of throwing.
        super(listView, context, datas, defaultExpandLevel, "PLAYBACK".equals(from));
        mHideCheckBox = hideCheckBox;
        if (checkFavorites) {
            // Runs after the base constructor has built mAllNodes; only leaves, which carry the
            // channels, can be pre-checked.
            for (Node node : mAllNodes) {
                if (node.isLeaf() && node.getDeviceBean().getChannelInfoBean().isFavorate()) {
                    setChecked(node, true);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tree_node, parent, false);
        }
        final Node node = (Node) getItem(position);
        // The indent is 24 density-independent pixels per level, so at density 2.0 a level-1 node
        // gets 48 pixels of left padding and a level-0 node gets none.
        int indent = (int) (24 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(node.getLevel() * indent, 0, 0, 0);
        ((TextView) convertView.findViewById(R.id.treeNodeIcon))
                .setText(node.isLeaf() ? "" : node.isExpand() ? "−" : "+");
        ((TextView) convertView.findViewById(R.id.treeNodeName)).setText(node.getDeviceBean().getName());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.treeNodeCheck);
        // INVISIBLE rather than GONE keeps the box's space, so the names stay aligned.
        check.setVisibility(mHideCheckBox || mSingleChannel && !node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        check.setChecked(node.isChecked());
        // A new listener is set on each bind so a recycled box acts on the node it now shows;
        // setting the checked state in code does not fire this click listener.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(node, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }
}
