/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): one chat event handed to an EMEventListener;
 * the data is the EMMessage that arrived.
 */
package com.easemob.chat;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
