/*
 * A plain holder for an activity's start and end times, its share text and display text, and two
 * integer ids. Unlike several neighbouring beans it does not implement `Serializable`.
 */
package com.telsavo.reader.net.response;

public class ActivityInfoBean {
    /**
     * The bean stores both times as given and does not check that `startTime` comes before
     * `endTime`.
     */
    private long startTime;
    private long endTime;
    private String shareTxt;
    private String text;
    private int actId;
    private int gbId;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGbId() {
        return gbId;
    }

    public void setGbId(int gbId) {
        this.gbId = gbId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getShareTxt() {
        return shareTxt;
    }

    public void setShareTxt(String shareTxt) {
        this.shareTxt = shareTxt;
    }

}
