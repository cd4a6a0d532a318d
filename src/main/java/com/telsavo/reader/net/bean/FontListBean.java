/*
 * Holds one font entry as nine strings: a display name, a size, a URL and one value per colour
 * mode (normal, night, green, yellow, pink and bule). Every method just reads or writes one field,
 * and every getter returns null until its setter runs.
 */
package com.telsavo.reader.net.bean;

public class FontListBean{
    /**
     * Each mode field is independent; nothing requires all six to be set together.
     */
    private String buleMode;
    private String greenMode;
    private String nightMode;
    private String normalMode;
    private String pinkMode;
    private String showName;
    /**
     * size is text, not a number; callers must parse it before comparing or summing.
     */
    private String size;
    private String url;
    private String yellowMode;

    public String getBuleMode() {
        return buleMode;
    }

    public String getGreenMode() {
        return greenMode;
    }

    public String getNightMode() {
        return nightMode;
    }

    public String getNormalMode() {
        return normalMode;
    }

    public String getPinkMode() {
        return pinkMode;
    }

    public String getShowName() {
        return showName;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getYellowMode() {
        return yellowMode;
    }

    public void setBuleMode(String buleMode) {
        this.buleMode = buleMode;
    }

    public void setGreenMode(String greenMode) {
        this.greenMode = greenMode;
    }

    public void setNightMode(String nightMode) {
        this.nightMode = nightMode;
    }

    public void setNormalMode(String normalMode) {
        this.normalMode = normalMode;
    }

    public void setPinkMode(String pinkMode) {
        this.pinkMode = pinkMode;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYellowMode(String yellowMode) {
        this.yellowMode = yellowMode;
    }

}
