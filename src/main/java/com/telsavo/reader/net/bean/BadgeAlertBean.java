/*
 * Wraps a list of BadgeAlertInfo entries; the list is kept as given and stays null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class BadgeAlertBean implements Serializable {

    private static final long serialVersionUID = 2507758081261347770L;

    private List<BadgeAlertInfo> badgeList;

    public List<BadgeAlertInfo> getBadgeList() {
        return badgeList;
    }

    public void setBadgeList(List<BadgeAlertInfo> badgeList) {
        this.badgeList = badgeList;
    }

}
