package com.telsavo.reader.event;

/**
 * Posted after the login screen finished, with its request.
 */
public class AccountChangedEvent {
    private Object request;

    public AccountChangedEvent(Object request) {
        this.request = request;
    }

    public Object getRequest() {
        return request;
    }
}
