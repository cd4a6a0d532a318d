/*
 * Pairs an audio program id with its new listened flag; both are set once in the constructor and
 * only read afterwards.
 */
package com.telsavo.reader.event;

/**
 * An audio program was marked listened or not.
 */
public class ListenEvent {
    private String fmRadioId;
    private boolean listened;

    public ListenEvent(String fmRadioId, boolean listened) {
        this.fmRadioId = fmRadioId;
        this.listened = listened;
    }

    public String getFmRadioId() {
        return fmRadioId;
    }

    public boolean isListened() {
        return listened;
    }
}
