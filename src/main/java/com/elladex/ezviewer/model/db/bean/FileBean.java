/*
 * Base of FileManagerBean, holding the one field they share: the file's path.
 */
package com.elladex.ezviewer.model.db.bean;

/**
 * A saved media file (picture or recording) by its path.
 */
public class FileBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
