/*
 * Turns a list of saved pictures and recordings into rows showing a day header, the file name, its
 * kind and time, and export and delete buttons. day formats an entry's time as yyyy-MM-dd. getView
 * compares that day with the entry before it to decide whether the header shows. So each day gets
 * a single header only while entries of one day sit next to each other.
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
import com.elladex.ezviewer.model.db.bean.FileManagerBean;

import java.io.File;
import java.util.List;

/**
 * File management rows, newest first: a day header over the first file of each day, then the
 * file's name, kind and time with the export and delete buttons (tag = the row's position).
 */
public class FileManagerAdapter extends BaseAdapter {

    private List<FileManagerBean> mList;
    private Context mContext;
    private View.OnClickListener mListener;

    public FileManagerAdapter(List<FileManagerBean> list, Context context, View.OnClickListener listener) {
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

    /**
     * Used both for the header text and for the comparison with the previous row.
     */
    private String day(int position) {
        return AbDateUtil.getStringByFormat(mList.get(position).getTime(), "yyyy-MM-dd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
        }
        // The shown name is the last segment of the path; type 1 is labelled a picture and any
        // other type a recording, followed by the time as hours, minutes and seconds.
        FileManagerBean bean = mList.get(position);
        String day = day(position);
        TextView header = (TextView) convertView.findViewById(R.id.ifDay);
        header.setText(day);
        // Example: rows 0 and 1 on the same day and row 2 on an earlier day show headers on rows 0
        // and 2 only. Visibility is set both ways because a recycled row keeps its last state.
        header.setVisibility(position > 0 && day.equals(day(position - 1)) ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.ifName)).setText(new File(bean.getPath()).getName());
        ((TextView) convertView.findViewById(R.id.ifInfo)).setText(mContext.getString(bean.getType() == 1
                ? R.string.fe_picture : R.string.fe_recording) + "  "
                + AbDateUtil.getStringByFormat(bean.getTime(), AbDateUtil.dateFormatHMS));
        for (int id : new int[]{R.id.ifExport, R.id.ifDelete}) {
            View button = convertView.findViewById(id);
            // The position tag is reset on each bind, so the shared listener finds the right file
            // from a recycled row.
            button.setTag(position);
            button.setOnClickListener(mListener);
        }
        return convertView;
    }
}
