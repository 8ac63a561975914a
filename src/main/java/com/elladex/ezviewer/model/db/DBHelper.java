/*
 * Opens one SQLite database file, local.db, at schema version 1 and creates all six tables the
 * first time it is opened. Callers share a single helper through getInstance.
 */
package com.elladex.ezviewer.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: devices, favourites groups and their channels, alarm events,
 * alarm push settings and the file-manager rows.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Built from the application context, so keeping it for the life of the process holds no
     * Activity.
     */
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, "local.db", null, 1);
    }

    /**
     * synchronized so that two threads calling first at the same moment still create only one
     * helper; later calls return it without using the context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when local.db is first created. Existing databases keep their old tables
        // unless the version number passed in the constructor is raised.
        db.execSQL("CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, n TEXT, n2 TEXT,"
                + " sn TEXT, du TEXT, uid TEXT, sf TEXT, loginType INTEGER, byDVRType INTEGER, addWay INTEGER,"
                + " realPlayStream INTEGER, playBackStream INTEGER, version TEXT, isDemoDevice INTEGER,"
                + " ip TEXT, port INTEGER, userName TEXT, passWord TEXT)");
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, favoritesName TEXT,"
                + " gridsize INTEGER, uid TEXT)");
        db.execSQL("CREATE TABLE favorites_channel (id INTEGER PRIMARY KEY AUTOINCREMENT, correlationId INTEGER,"
                + " deviceId TEXT, dwChlIndex INTEGER, idInGrid INTEGER, byDVRType INTEGER, userId TEXT,"
                + " deviceName TEXT, channelName TEXT)");
        // The UNIQUE triple rejects a second row for the same channel of the same device at the
        // same alertTime. The insert's conflict mode decides whether that becomes an error, an
        // ignore or a replace.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, dwChannel INTEGER,"
                + " alertTime INTEGER, alarmType TEXT, deviceName TEXT, channelName TEXT, picPath TEXT,"
                + " isRead INTEGER, uid TEXT, UNIQUE (deviceId, dwChannel, alertTime))");
        // Keyed by sn, so each device holds at most one push-state row.
        db.execSQL("CREATE TABLE alarm_push (sn TEXT PRIMARY KEY, state INTEGER)");
        db.execSQL("CREATE TABLE file_manager (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, uid TEXT,"
                + " type INTEGER, path TEXT, time INTEGER, dayKey TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
