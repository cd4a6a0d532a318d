/*
 * Serializable holder for two independent lists of CircleFriendsBean, recently active and weekly
 * active users; nothing here keeps the same user out of both lists.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class NetCirCleFriendsListBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it makes older
     * serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 8323851698570527204L;
    private List<CircleFriendsBean> recentlyActiveUsers;
    private List<CircleFriendsBean> weeklyActiveUsers;

    public List<CircleFriendsBean> getRecentlyActiveUsers() {
        return recentlyActiveUsers;
    }

    public void setRecentlyActiveUsers(List<CircleFriendsBean> recentlyActiveUsers) {
        this.recentlyActiveUsers = recentlyActiveUsers;
    }

    public List<CircleFriendsBean> getWeeklyActiveUsers() {
        return weeklyActiveUsers;
    }

    public void setWeeklyActiveUsers(List<CircleFriendsBean> weeklyActiveUsers) {
        this.weeklyActiveUsers = weeklyActiveUsers;
    }
}
