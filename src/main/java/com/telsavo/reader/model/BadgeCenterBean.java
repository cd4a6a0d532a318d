/*
 * Serializable holder for a badge overview: a nickname, image and signature text, a badge count
 * and the list of BadgeInfo entries.
 */
package com.telsavo.reader.model;

import java.io.Serializable;
import java.util.List;

public class BadgeCenterBean implements Serializable{

    private String autograph;
    /**
     * Stored on its own and never computed from badgeList, so the two can disagree.
     */
    private int badgeCnt;
    /**
     * The list reference is stored and returned as given and stays null if never set.
     */
    private List<BadgeInfo> badgeList;
    private String imgUrl;
    private String nickName;

    public String getAutograph() {
        return autograph;
    }

    public int getBadgeCnt() {
        return badgeCnt;
    }

    public List<BadgeInfo> getBadgeList() {
        return badgeList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setBadgeCnt(int badgeCnt) {
        this.badgeCnt = badgeCnt;
    }

    public void setBadgeList(List<BadgeInfo> badgeList) {
        this.badgeList = badgeList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
