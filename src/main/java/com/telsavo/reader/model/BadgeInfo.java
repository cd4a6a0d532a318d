/*
 * Serializable holder for one entry of BadgeCenterBean's list: name, image, and int type and
 * status.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

public class BadgeInfo implements Serializable{

    private String badgeName;
    /**
     * badgeType and status are stored as raw ints without checks.
     */
    private int badgeType;
    private String imgUrl;
    private int status;

    public String getBadgeName() {
        return badgeName;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
