/*
 * Turns a list of event records into rows showing device and channel names, the alert time with
 * the alarm type, and two buttons. One shared click listener serves the picture and video buttons
 * of every row. It learns the row from the button's tag, which holds the position, and can tell
 * the two buttons apart by their view ids.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.ezviewer.model.db.bean.EvenListBean;

import java.util.List;

/**
 * Event list rows: device and channel name, time and alarm type, and the picture and video
 * buttons, which carry the row's position as their tag.
 */
public class EventListAdapter extends BaseAdapter {

    /**
     * Kept by reference; the adapter reads the list but never changes it.
     */
    private List<EvenListBean> mList;
    private Context mContext;
    private View.OnClickListener mListener;

    public EventListAdapter(List<EvenListBean> list, Context context, View.OnClickListener listener) {
        mList = list;
        mContext = context;
        mListener = listener;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is given; every field is then
            // overwritten.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, parent, false);
        }
        // The alert time is stored as text and parsed to a long before formatting, so text that is
        // not a number throws NumberFormatException.
        EvenListBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.ieName)).setText(bean.getDeviceName() + " - " + bean.getChannelName());
        ((TextView) convertView.findViewById(R.id.ieInfo)).setText(AbDateUtil.getStringByFormat(
                Long.parseLong(bean.getAlertTime()), AbDateUtil.dateFormatYMDHMS) + "  " + bean.getAlarmType());
        for (int id : new int[]{R.id.iePicture, R.id.ieVideo}) {
            View button = convertView.findViewById(id);
            // The tag is reset on every bind, because a recycled button would otherwise still
            // carry the position of the row it showed before.
            button.setTag(position);
            button.setOnClickListener(mListener);
        }
        return convertView;
    }
}
