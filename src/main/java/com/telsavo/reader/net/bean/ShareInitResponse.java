/*
 * Carries share setup text: a gbId and gbName pair, a share title and share text, and a separate
 * title, each behind a getter and setter that store values unchanged.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ShareInitResponse implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes such as adding a field; editing the value breaks that.
     */
    private static final long serialVersionUID = -7908289555540310971L;
    private int gbId;
    private String gbName;
    private String shareTitle;
    private String shareText;
    private String title;

    public int getGbId() {
        return gbId;
    }

    public String getGbName() {
        return gbName;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setGbId(int gbId) {
        this.gbId = gbId;
    }

    public void setGbName(String gbName) {
        this.gbName = gbName;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
