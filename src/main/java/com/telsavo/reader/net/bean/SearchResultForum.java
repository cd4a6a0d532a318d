/*
 * Holds one forum hit from a search with its id, names, highlighted names, follower and thread
 * counts, cover, follower avatar, highlight word list and a followed flag. Every field is public
 * and also has a getter and setter, so it can be read or written either way, and no accessor
 * converts or copies.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultForum implements Serializable {
    public static final int ATTENTION_CIRCLE = 1;
    /**
     * followerNum : 823
     * forumId : 2
     * forumName : 原创小说
     * highlightForumName : <em>原创小说<em>
     * threadNum : 6637457
     */

    public int followerNum;
    public long forumId;
    public String forumName;
    public String highlightForumName;
    public int threadNum;

    /**
     * Its accessors are isFollowed() and setFollowed(), so bean-property tools see a property
     * named followed while field-based mapping sees isFollowed.
     */
    public boolean isFollowed;

    public String coverUrl;

    /**
     * froumName and froumNameHighLight are separate from forumName and highlightForumName, and
     * nothing copies between the two pairs, so each holds only what was stored into it.
     */
    public String froumName ;
    public String froumNameHighLight;

    public String followersAvatarUrl;

    public List<String> highlightWords;

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public String getFollowersAvatarUrl() {
        return followersAvatarUrl;
    }

    public long getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getFroumName() {
        return froumName;
    }

    public String getFroumNameHighLight() {
        return froumNameHighLight;
    }

    public String getHighlightForumName() {
        return highlightForumName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<String> getHighlightWords() {
        return highlightWords;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setFollowersAvatarUrl(String followersAvatarUrl) {
        this.followersAvatarUrl = followersAvatarUrl;
    }

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setFroumName(String froumName) {
        this.froumName = froumName;
    }

    public void setFroumNameHighLight(String froumNameHighLight) {
        this.froumNameHighLight = froumNameHighLight;
    }

    public void setHighlightForumName(String highlightForumName) {
        this.highlightForumName = highlightForumName;
    }

    public void setHighlightWords(List<String> highlightWords) {
        this.highlightWords = highlightWords;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
