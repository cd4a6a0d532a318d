/*
 * Holds a max level number and a list of BadgeDetailBean; unlike the beans it lists, it is not
 * Serializable.
 */
package com.telsavo.reader.model;

import java.util.List;

public class BadgeDetailNetBean{

    private int badgeMaxLevel;
    private List<BadgeDetailBean> badgeList;

    public int getBadgeMaxLevel() {
        return badgeMaxLevel;
    }

    public List<BadgeDetailBean> getBadgeList() {
        return badgeList;
    }

    public void setBadgeMaxLevel(int badgeMaxLevel) {
        this.badgeMaxLevel = badgeMaxLevel;
    }

    public void setBadgeList(List<BadgeDetailBean> badgeList) {
        this.badgeList = badgeList;
    }
}
