package com.telsavo.reader.event;

/**
 * Chapters of a book were downloaded; tag names the poster.
 */
public class ChaptersDownloadedEvent {
    private String tag;

    public ChaptersDownloadedEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
