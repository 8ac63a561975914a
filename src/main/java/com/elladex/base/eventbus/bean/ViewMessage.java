/*
 * Carries a UI event code and an optional payload over the event bus to every registered screen.
 */
package com.elladex.base.eventbus.bean;

/**
 * A UI event posted on the event bus and delivered to onEventMainThread(ViewMessage).
 */
public class ViewMessage {

    public int event;

    public Object data;

    public ViewMessage(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ViewMessage{event=" + event + ", data=" + data + "}";
    }
}
