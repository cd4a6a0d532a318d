package com.telsavo.reader.event;

/**
 * Asks for a balance refresh; tag names the poster.
 */
public class BalanceRefreshEvent {
    private String tag;

    public BalanceRefreshEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
