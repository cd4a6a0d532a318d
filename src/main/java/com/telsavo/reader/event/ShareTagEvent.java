package com.telsavo.reader.event;

/**
 * Shows or hides the share button; visibility is a View visibility value.
 */
public class ShareTagEvent {
    private int visibility;

    public ShareTagEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
