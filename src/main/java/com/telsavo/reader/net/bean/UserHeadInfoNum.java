/*
 * Holds only the four follow and favorite counters, which are also kept in the fuller
 * profile-header bean. It has plain getters and setters and a fixed serialVersionUID.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class UserHeadInfoNum implements Serializable {

    /**
     * Explicit stream id. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -582811421933662384L;

    /**
     * All four counters are ints that default to 0 when unset, so a zero cannot be told apart from
     * a missing value. The setters accept negative numbers unchecked.
     */
    private int followingUserNum;
    private int followerNum;
    private int followingForumNum;
    private int favoriteThreadNum;

    public int getFavoriteThreadNum() {
        return favoriteThreadNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFollowingForumNum() {
        return followingForumNum;
    }

    public int getFollowingUserNum() {
        return followingUserNum;
    }

    public void setFavoriteThreadNum(int favoriteThreadNum) {
        this.favoriteThreadNum = favoriteThreadNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setFollowingForumNum(int followingForumNum) {
        this.followingForumNum = followingForumNum;
    }

    public void setFollowingUserNum(int followingUserNum) {
        this.followingUserNum = followingUserNum;
    }
}
