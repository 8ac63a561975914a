package com.elladex.ezviewer.presenter;

/**
 * Usage figures of this run.
 */
public class UserInfoCollectionPresenter {

    /** The most channels started at once. */
    public static int deviceInfoPn;
}
