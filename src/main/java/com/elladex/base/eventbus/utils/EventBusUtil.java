/*
 * Hands every caller the same process-wide greenrobot EventBus default instance.
 */
package com.elladex.base.eventbus.utils;

import de.greenrobot.event.EventBus;

/**
 * The application's event bus. Subscribers receive events in onEventMainThread(...).
 */
public class EventBusUtil {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
