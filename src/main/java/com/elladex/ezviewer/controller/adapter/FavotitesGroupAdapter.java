/*
 * Shows each channel of a list as a two-line row with the device name above the channel name,
 * reusing recycled rows.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elladex.ezviewer.model.db.bean.ChannelBean;

import java.util.List;

/**
 * The channels of a favorites group: device name over channel name.
 */
public class FavotitesGroupAdapter extends BaseAdapter {

    /**
     * Kept by reference; the adapter never copies or changes the list.
     */
    private List<ChannelBean> mList;
    private Context mContext;

    public FavotitesGroupAdapter(List<ChannelBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled one is given; both lines are then
            // overwritten.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ChannelBean bean = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getDeviceName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getChannelName());
        return convertView;
    }
}
