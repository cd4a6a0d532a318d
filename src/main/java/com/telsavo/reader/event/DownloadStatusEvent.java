package com.telsavo.reader.event;

/**
 * Download state of the open book changed.
 */
public class DownloadStatusEvent {
    private boolean downloading;

    public DownloadStatusEvent(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }
}
