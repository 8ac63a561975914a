package com.elladex.ezviewer.model.db.bean;

/**
 * The video source argument of PlayerWrapper.getStreamCfg; the callers read nothing from it.
 */
public class VideoStreamBean {
}
