/*
 * Reads, inserts and deletes rows of favorites_channel through the shared DBHelper. Queries map
 * every column back onto a ChannelBean, inserts write every field except id, and callers pass raw
 * where-clauses with ? arguments.
 */
package com.elladex.ezviewer.model.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elladex.ezviewer.model.db.DBHelper;
import com.elladex.ezviewer.model.db.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the favourites groups (table favorites_channel).
 */
public class ChannelBeanDao {

    private final DBHelper mHelper;

    public ChannelBeanDao(Context context) {
        mHelper = DBHelper.getInstance(context);
    }

    /** Rows matching selection (columns as ChannelBean's fields), in insertion order. */
    public List<ChannelBean> imQueryList(String selection, String[] selectionArgs) {
        List<ChannelBean> list = new ArrayList<>();
        // null for the columns selects every column, so each getColumnIndexOrThrow below finds its
        // column. A narrower projection would throw IllegalArgumentException.
        Cursor c = mHelper.getReadableDatabase().query("favorites_channel", null, selection, selectionArgs,
                null, null, "id");
        // The finally closes the cursor even when a column lookup throws.
        try {
            while (c.moveToNext()) {
                ChannelBean bean = new ChannelBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                bean.setCorrelationId(c.getInt(c.getColumnIndexOrThrow("correlationId")));
                bean.setDeviceId(c.getString(c.getColumnIndexOrThrow("deviceId")));
                bean.setDwChlIndex(c.getInt(c.getColumnIndexOrThrow("dwChlIndex")));
                // A stored NULL reads back as 0 from getInt, not as the bean's default -1.
                bean.setIdInGrid(c.getInt(c.getColumnIndexOrThrow("idInGrid")));
                bean.setByDVRType(c.getInt(c.getColumnIndexOrThrow("byDVRType")));
                bean.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
                bean.setDeviceName(c.getString(c.getColumnIndexOrThrow("deviceName")));
                bean.setChannelName(c.getString(c.getColumnIndexOrThrow("channelName")));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Inserts all rows in one transaction (setting their ids); returns how many were stored. */
    public long imInsertList(List<ChannelBean> list) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long count = 0;
        // One transaction for the whole batch: if anything throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every insert. An empty list commits nothing and
        // returns 0.
        db.beginTransaction();
        try {
            for (ChannelBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("correlationId", bean.getCorrelationId());
                values.put("deviceId", bean.getDeviceId());
                values.put("dwChlIndex", bean.getDwChlIndex());
                values.put("idInGrid", bean.getIdInGrid());
                values.put("byDVRType", bean.getByDVRType());
                values.put("userId", bean.getUserId());
                values.put("deviceName", bean.getDeviceName());
                values.put("channelName", bean.getChannelName());
                // insert returns -1 for a row that fails instead of throwing. That row is skipped
                // and not counted, but the others still commit; for example, 3 beans with one
                // failure return 2.
                long id = db.insert("favorites_channel", null, values);
                if (id > 0) {
                    bean.setId((int) id);
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Returns the number of rows removed; a null whereClause removes every row of the table.
     */
    public int imDelete(String whereClause, String[] whereArgs) {
        return mHelper.getWritableDatabase().delete("favorites_channel", whereClause, whereArgs);
    }
}
