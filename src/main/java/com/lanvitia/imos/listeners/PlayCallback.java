package com.lanvitia.imos.listeners;

/**
 * The play callback that ShuZiGestureListener can hold.
 */
public interface PlayCallback {
}
