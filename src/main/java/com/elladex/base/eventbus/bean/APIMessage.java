/*
 * Carries one cloud answer on the event bus. The event field names the request it answers, success
 * and description give the outcome and its text, and data holds the decoded result or null.
 */
package com.elladex.base.eventbus.bean;

/**
 * The answer of a cloud request, posted on the event bus and delivered to
 * onEventMainThread(APIMessage).
 */
public class APIMessage {

    public int event;

    public boolean success;

    public String description;

    public Object data;

    public APIMessage(int event, boolean success, String description, Object data) {
        this.event = event;
        this.success = success;
        this.description = description;
        this.data = data;
    }

    @Override
    public String toString() {
        return "APIMessage{event=" + event + ", success=" + success + ", description=" + description
                + ", data=" + data + "}";
    }
}
