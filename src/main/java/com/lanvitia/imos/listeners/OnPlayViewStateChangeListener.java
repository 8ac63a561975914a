/*
 * The window that owns the stream implements this. YuntaiGestureListener also calls onPlayFail
 * with 153 when a PTZ command finds the device logged out.
 */
package com.lanvitia.imos.listeners;

/**
 * The result of opening a window's stream: onPlayOk once the first frame is decoded, onPlayFail
 * with the error code (7 not enough memory, 153 device not logged in, else the SDK's error).
 */
public interface OnPlayViewStateChangeListener {

    void onPlayFail(int errorCode);

    void onPlayOk();
}
