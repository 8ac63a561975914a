/*
 * Stores, deletes and queries file-manager rows through the shared DBHelper. Inserts stamp the
 * current user's id on rows that carry none, and queries rebuild a FileManagerBean from every
 * column of each row.
 */
package com.elladex.ezviewer.model.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.model.db.DBHelper;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The file-manager rows (pictures, recordings, QR images) of table file_manager.
 */
public class FileManagerDao {

    /**
     * The application context, kept so later inserts can call StringUtils.getUserId without
     * holding an Activity.
     */
    private final Context mContext;

    private final DBHelper mHelper;

    public FileManagerDao(Context context) {
        mContext = context.getApplicationContext();
        mHelper = DBHelper.getInstance(context);
    }

    /** Stores the row (for the current user when it names none) and sets its id. */
    public long imInsert(FileManagerBean bean) {
        // Only a null uid is filled in; any other value, including another user's id, is stored
        // unchanged.
        if (bean.getUid() == null) {
            bean.setUid(StringUtils.getUserId(mContext));
        }
        ContentValues values = new ContentValues();
        values.put("sn", bean.getSn());
        values.put("uid", bean.getUid());
        values.put("type", bean.getType());
        values.put("path", bean.getPath());
        values.put("time", bean.getTime());
        values.put("dayKey", bean.getDayKey());
        // insert returns -1 on failure instead of throwing. That -1 is both set as the bean's id
        // and returned.
        long id = mHelper.getWritableDatabase().insert("file_manager", null, values);
        bean.setId((int) id);
        return id;
    }

    /** Returns the number of rows deleted. */
    public long imDelete(int id) {
        // 0 means no row had that id; since id is the primary key, the result is never more than
        // 1.
        return mHelper.getWritableDatabase().delete("file_manager", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The arguments pass straight to SQLiteDatabase.query. columns must include all seven mapped
     * columns (null gives all), or getColumnIndexOrThrow throws. show and checked stay false on
     * every bean returned.
     */
    public List<FileManagerBean> imQueryList(String[] columns, String selection, String[] selectionArgs,
                                             String groupBy, String having, String orderBy, String limit) {
        List<FileManagerBean> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // With a groupBy such as "dayKey", SQLite returns one row per group, so the list then
        // holds one bean per day rather than every file.
        Cursor c = db.query("file_manager", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (c.moveToNext()) {
                FileManagerBean bean = new FileManagerBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                bean.setSn(c.getString(c.getColumnIndexOrThrow("sn")));
                bean.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                bean.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                bean.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                bean.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                bean.setDayKey(c.getString(c.getColumnIndexOrThrow("dayKey")));
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column is missing.
            c.close();
        }
        return list;
    }
}
