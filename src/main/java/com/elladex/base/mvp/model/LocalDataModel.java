/*
 * Keeps the app's persistent state in one SQLite database reached through DBHelper. It uses
 * hand-written SQL for the device, favorites, events and alarm_push tables, and two DAOs for
 * channels and files. Devices carry loginType 0 when added locally and 1 when they come from the
 * cloud, with uid naming the owning account, and most queries select on those two columns. Writes
 * that touch several rows run in one transaction, so a failure leaves the old rows in place. The
 * single instance must first be created with a context; the no-argument getInstance returns null
 * before that.
 */
package com.elladex.base.mvp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.model.db.DBHelper;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.dao.ChannelBeanDao;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceListManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's local data over its one SQLite database: devices, favourites, alarm events, alarm
 * push settings and (through mFmdao) the saved files.
 */
public class LocalDataModel {

    private static LocalDataModel instance;

    private final Context mContext;

    private final DBHelper mHelper;

    public FileManagerDao mFmdao;

    public ChannelBeanDao mChannelBeanDao;

    private LocalDataModel(Context context) {
        // The application context, so the singleton keeps no screen alive.
        mContext = context.getApplicationContext();
        mHelper = DBHelper.getInstance(mContext);
        mFmdao = new FileManagerDao(mContext);
        mChannelBeanDao = new ChannelBeanDao(mContext);
    }

    public static synchronized LocalDataModel getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataModel(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static LocalDataModel getInstance() {
        return instance;
    }

    public String getUserId() {
        return StringUtils.getUserId(mContext);
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper hands back the same open database on every call, so statements on one
        // thread share its transaction.
        return mHelper.getWritableDatabase();
    }

    // ---------------------------------------------------------------- devices

    /** Inserts the device, or updates its row when it has an id; sets the id. */
    public long saveDevice(DeviceInfoBean device) {
        LoginInfoBean login = device.getLoginInfoBean();
        ContentValues v = new ContentValues();
        v.put("deviceId", device.getDeviceId());
        v.put("n", device.getN());
        v.put("n2", device.getN2());
        v.put("sn", device.getSn());
        v.put("du", device.getDu());
        v.put("uid", device.getUid());
        v.put("sf", device.getSf());
        v.put("loginType", device.getLoginType());
        v.put("byDVRType", device.getByDVRType());
        v.put("addWay", device.getAddWay());
        v.put("realPlayStream", device.getRealPlayStream());
        v.put("playBackStream", device.getPlayBackStream());
        v.put("version", device.getVersion());
        // Booleans are stored as 1 or 0, and queryDevices reads 1 as true.
        v.put("isDemoDevice", device.isDemoDevice() ? 1 : 0);
        // The device must have a LoginInfoBean, whose fields are flattened into the same row.
        v.put("ip", login.getIp());
        v.put("port", login.getPort());
        v.put("userName", login.getUserName());
        v.put("passWord", login.getPassWord());
        // An id above 0 with a matching row is updated in place. An id of 0, or an id whose row is
        // gone, falls through to an insert, which assigns a new id.
        if (device.getId() > 0
                && db().update("device", v, "id=?", new String[]{String.valueOf(device.getId())}) > 0) {
            return device.getId();
        }
        long id = db().insert("device", null, v);
        // insert returns -1 on failure, and that value then becomes the device's id.
        device.setId((int) id);
        return id;
    }

    private List<DeviceInfoBean> queryDevices(String selection, String... args) {
        List<DeviceInfoBean> list = new ArrayList<>();
        // Null columns selects every column; rows come back in id order.
        Cursor c = db().query("device", null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                DeviceInfoBean d = new DeviceInfoBean();
                // getColumnIndexOrThrow throws IllegalArgumentException when the table lacks the
                // column.
                d.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                d.setDeviceId(c.getString(c.getColumnIndexOrThrow("deviceId")));
                d.setN(c.getString(c.getColumnIndexOrThrow("n")));
                d.setN2(c.getString(c.getColumnIndexOrThrow("n2")));
                d.setSn(c.getString(c.getColumnIndexOrThrow("sn")));
                d.setDu(c.getString(c.getColumnIndexOrThrow("du")));
                d.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
                d.setSf(c.getString(c.getColumnIndexOrThrow("sf")));
                d.setLoginType(c.getInt(c.getColumnIndexOrThrow("loginType")));
                d.setByDVRType(c.getInt(c.getColumnIndexOrThrow("byDVRType")));
                d.setAddWay(c.getInt(c.getColumnIndexOrThrow("addWay")));
                d.setRealPlayStream(c.getInt(c.getColumnIndexOrThrow("realPlayStream")));
                d.setPlayBackStream(c.getInt(c.getColumnIndexOrThrow("playBackStream")));
                d.setVersion(c.getString(c.getColumnIndexOrThrow("version")));
                d.setDemoDevice(c.getInt(c.getColumnIndexOrThrow("isDemoDevice")) == 1);
                d.setLoginInfoBean(new LoginInfoBean(c.getString(c.getColumnIndexOrThrow("ip")),
                        c.getInt(c.getColumnIndexOrThrow("port")), c.getString(c.getColumnIndexOrThrow("userName")),
                        c.getString(c.getColumnIndexOrThrow("passWord"))));
                list.add(d);
            }
        } finally {
            // Closed in finally so that a failing read still frees the cursor.
            c.close();
        }
        return list;
    }

    private static DeviceInfoBean first(List<DeviceInfoBean> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DeviceInfoBean> getLocalDeviceList() {
        return queryDevices("loginType=0");
    }

    /** The local device with this id, or null. */
    public DeviceInfoBean getLocalDeviceList(String deviceId) {
        // When several local rows share the deviceId, the row with the lowest id is returned.
        return first(queryDevices("loginType=0 and deviceId=?", deviceId));
    }

    /** The local devices and the cloud devices of account uid. */
    public List<DeviceInfoBean> getAllDeviceList(String uid) {
        // Local devices belong to no account, so they appear whatever uid is passed.
        return queryDevices("loginType=0 or (loginType=1 and uid=?)", uid);
    }

    /** The devices of the current user (local ones and, logged in, the account's). */
    public List<DeviceInfoBean> getAllDevice() {
        // getUserId reads the stored user id, so the result follows whoever is logged in.
        return getAllDeviceList(getUserId());
    }

    public DeviceInfoBean getSingleCloudDeviceBydeviceID(String deviceId) {
        return first(queryDevices("loginType=1 and deviceId=?", deviceId));
    }

    public void deleteLocalDeviceById(int id) {
        db().delete("device", "id=?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows of this device, local or cloud. */
    public void deleteLocalDevice(String deviceId) {
        // Matches on deviceId alone, so both the local and the cloud rows of that device are
        // deleted.
        db().delete("device", "deviceId=?", new String[]{deviceId});
    }

    public void deleteAllCloudDevice() {
        // Clears the cloud devices of every account, not just the current one.
        db().delete("device", "loginType=1", null);
    }

    /** Replaces the cloud devices of account uid with these. */
    public void saveCloudDevices(List<DeviceInfoBean> devices, String uid) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The account's old cloud rows are deleted first. If any insert throws, endTransaction
            // runs without success and rolls the delete back.
            db.delete("device", "loginType=1 and uid=?", new String[]{uid});
            for (DeviceInfoBean device : devices) {
                // The passed beans are changed in place: uid, cloud type, and id 0 so that
                // saveDevice always inserts. After the call each bean carries its new row id.
                device.setUid(uid);
                device.setLoginType(1);
                device.setId(0);
                saveDevice(device);
            }
            // Marked only after every device has been saved; endTransaction then commits.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- favourites

    /**
     * Saves a new group and its channels; a channel without a grid window (-1) gets the lowest
     * number the group does not use yet. Returns the group's id.
     */
    public long saveFavoritesChannel(FavoritesChannelBean favorites, List<ChannelBean> channels, String uid) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("favoritesName", favorites.getFavoritesName());
            v.put("gridsize", favorites.getGridsize());
            v.put("uid", uid);
            // The group row is inserted first so that its id can tie the channels to it.
            long id = db.insert("favorites", null, v);
            favorites.setId((int) id);
            // All taken windows are collected before any is assigned, so a fixed window later in
            // the list is never handed to an earlier -1 channel.
            Set<Integer> used = new HashSet<>();
            for (ChannelBean bean : channels) {
                used.add(bean.getIdInGrid());
            }
            // For example, windows [2, -1, 0, -1] give the first -1 window 1 and the second window
            // 3, because 0, 1 and 2 are taken by then. next only grows, so every assigned number
            // is unique.
            int next = 0;
            for (ChannelBean bean : channels) {
                bean.setCorrelationId((int) id);
                bean.setUserId(uid);
                if (bean.getIdInGrid() == -1) {
                    while (used.contains(next)) {
                        next++;
                    }
                    bean.setIdInGrid(next);
                    used.add(next);
                }
            }
            // Written only after every bean has been tied to the group and user.
            mChannelBeanDao.imInsertList(channels);
            db.setTransactionSuccessful();
            // Returning inside try still runs finally, which commits because the transaction was
            // already marked successful.
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public List<FavoritesChannelBean> getFavoritesList(String uid) {
        List<FavoritesChannelBean> list = new ArrayList<>();
        Cursor c = db().query("favorites", null, "uid=?", new String[]{uid}, null, null, "id");
        try {
            while (c.moveToNext()) {
                FavoritesChannelBean bean = new FavoritesChannelBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                bean.setFavoritesName(c.getString(c.getColumnIndexOrThrow("favoritesName")));
                bean.setGridsize(c.getInt(c.getColumnIndexOrThrow("gridsize")));
                // uid is set from the argument rather than read back from the row.
                bean.setUid(uid);
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<ChannelBean> getFavoritesChannelById(int favoritesId) {
        // Channels link to their group through correlationId, which saveFavoritesChannel sets.
        return mChannelBeanDao.imQueryList("correlationId=?", new String[]{String.valueOf(favoritesId)});
    }

    /** Deletes one channel row of a group. */
    public void deleteFavoritesChannel(int id) {
        mChannelBeanDao.imDelete("id=?", new String[]{String.valueOf(id)});
    }

    /** Deletes this device's channels from every group. */
    public void deleteFavoritesChannel(String deviceId) {
        // Removes the device's channels from the groups of every user.
        mChannelBeanDao.imDelete("deviceId=?", new String[]{deviceId});
    }

    /**
     * Marks each channel of the known devices as favourite (ChannelInfoBean.isFavorate) when it
     * is in group favoritesId of user uid, and clears the mark on the others. Returns the devices
     * that hold channels of the group.
     */
    public List<DeviceInfoBean> getDeviceListForFavorate(String uid, Integer favoritesId) {
        // Matches both group and user, so another user's group id yields no channels.
        List<ChannelBean> group = mChannelBeanDao.imQueryList("correlationId=? and userId=?",
                new String[]{String.valueOf(favoritesId), uid});
        List<DeviceInfoBean> devices = new ArrayList<>();
        // Walks the devices and channels held in memory by the list managers, not the device
        // table.
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            boolean hasFavorite = false;
            for (ChannelInfoBean channel : ChannelListManager.getInstance().getChannelList(device.getDeviceId())) {
                boolean inGroup = false;
                for (ChannelBean bean : group) {
                    // The flag becomes true when any entry of the group matches; the scan does not
                    // stop at the first match.
                    inGroup |= FavoritesPresenter.isChannelEqual(channel, bean);
                }
                // Set on every channel, so a channel not in this group loses a mark left by an
                // earlier group.
                channel.setFavorate(inGroup);
                hasFavorite |= inGroup;
            }
            if (hasFavorite) {
                devices.add(device);
            }
        }
        return devices;
    }

    // ---------------------------------------------------------------- events

    /**
     * Stores the events not stored yet (same device, channel and alert time), for the current
     * user when one names no account.
     */
    public void saveEvents(List<EvenListBean> events) {
        String userId = getUserId();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (EvenListBean e : events) {
                ContentValues v = new ContentValues();
                v.put("deviceId", e.getDeviceId());
                v.put("dwChannel", e.getDwChannel());
                // alertTime must be a decimal number string. It is stored as an integer so the
                // newest-first sort is numeric. A NumberFormatException leaves the loop, and
                // endTransaction then discards the whole batch.
                v.put("alertTime", Long.parseLong(e.getAlertTime()));
                v.put("alarmType", e.getAlarmType());
                v.put("deviceName", e.getDeviceName());
                v.put("channelName", e.getChannelName());
                v.put("picPath", e.getPicPath());
                v.put("isRead", e.isRead() ? 1 : 0);
                // Events without a uid are filed under the current user.
                v.put("uid", e.getUid() != null ? e.getUid() : userId);
                // A row that breaks a table constraint is skipped instead of failing the batch;
                // this is how events already stored are left out.
                db.insertWithOnConflict("events", null, v, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The events of account uid, newest first. */
    public List<EvenListBean> getEvents(String uid) {
        List<EvenListBean> list = new ArrayList<>();
        Cursor c = db().query("events", null, "uid=?", new String[]{uid}, null, null, "alertTime desc");
        try {
            while (c.moveToNext()) {
                EvenListBean e = new EvenListBean();
                e.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                e.setDeviceId(c.getString(c.getColumnIndexOrThrow("deviceId")));
                e.setDwChannel(c.getInt(c.getColumnIndexOrThrow("dwChannel")));
                // Turned back into the string form that saveEvents parsed.
                e.setAlertTime(String.valueOf(c.getLong(c.getColumnIndexOrThrow("alertTime"))));
                e.setAlarmType(c.getString(c.getColumnIndexOrThrow("alarmType")));
                e.setDeviceName(c.getString(c.getColumnIndexOrThrow("deviceName")));
                e.setChannelName(c.getString(c.getColumnIndexOrThrow("channelName")));
                e.setPicPath(c.getString(c.getColumnIndexOrThrow("picPath")));
                e.setRead(c.getInt(c.getColumnIndexOrThrow("isRead")) == 1);
                e.setUid(uid);
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public int getUnreadEventCount(String uid) {
        // The count comes back as a long and is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db(), "events", "uid=? and isRead=0", new String[]{uid});
    }

    public void markEventsRead(String uid) {
        ContentValues v = new ContentValues();
        v.put("isRead", 1);
        // Marks every event of the user as read, across all devices.
        db().update("events", v, "uid=?", new String[]{uid});
    }

    public void deleteEvents(String deviceId) {
        // Deletes the device's events for every user.
        db().delete("events", "deviceId=?", new String[]{deviceId});
    }

    // ---------------------------------------------------------------- alarm push

    public void saveAlarmPushState(String sn, boolean on) {
        ContentValues v = new ContentValues();
        v.put("sn", sn);
        v.put("state", on ? 1 : 0);
        // A conflicting row is replaced, so the state from the latest call wins.
        db().insertWithOnConflict("alarm_push", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Whether alarm push is on for device sn; off until set. */
    public boolean getAlarmPushState(String sn) {
        // Counts matching rows, so a missing row and a stored state of 0 both read as off.
        return DatabaseUtils.queryNumEntries(db(), "alarm_push", "sn=? and state=1", new String[]{sn}) > 0;
    }

    public void deleteAlarmPushState(String sn) {
        // Afterwards the device reads as off again.
        db().delete("alarm_push", "sn=?", new String[]{sn});
    }
}
