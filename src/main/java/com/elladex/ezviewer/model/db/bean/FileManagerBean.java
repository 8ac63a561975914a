/*
 * Extends FileBean with the stored columns of file_manager plus two list flags. FileManagerDao
 * fills it from a cursor through the no-argument constructor and the setters.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * A file-manager row: type 1 picture, 2 recording, 3 QR-code image. dayKey is the start of the
 * day (ms, as a string) the list groups by; time is when it was saved. show and checked are the
 * list's state and are not stored.
 */
public class FileManagerBean extends FileBean {

    /**
     * 0 until FileManagerDao.imInsert stores the row; -1 if that insert failed.
     */
    private int id;

    private String sn;

    private String uid;

    private int type;

    private long time;

    private String dayKey;

    private boolean show;

    private boolean checked;

    /**
     * Leaves show and checked false, so every bean read from the database starts with both flags
     * off.
     */
    public FileManagerBean() {
    }

    /**
     * Builds a list entry without id, sn or uid. FileManagerDao.imInsert fills a null uid from the
     * current user.
     */
    public FileManagerBean(String dayKey, long time, String path, int type, boolean show, boolean checked) {
        this.dayKey = dayKey;
        this.time = time;
        setPath(path);
        this.type = type;
        this.show = show;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDayKey() {
        return dayKey;
    }

    public void setDayKey(String dayKey) {
        this.dayKey = dayKey;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
