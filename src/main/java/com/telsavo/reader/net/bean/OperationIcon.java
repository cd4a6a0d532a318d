/*
 * Serializable holder for one icon entry. It keeps an activity id and name, expireTime, an image
 * URL, a pageJumpInfo string, an optional RecommendPopData, the ids uniqueId, bookId and
 * chUniqueCharId, and sourceType and shownUrl. The three experiment ids are read from snake_case
 * JSON keys by Gson and have getters but no setters. Every other field has a matching getter and
 * setter with no checks.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 运营活动图标
 */
public class OperationIcon implements Serializable {

    /**
     * Must stay unchanged for as long as serialized copies of this class may still be read back.
     */
    private static final long serialVersionUID = 1434410531782376835L;
    private int activityId;
    private String activityName;
    /**
     * Stored as an int; this class attaches no unit to it.
     */
    private int expireTime;
    private String imageUrl;
    private String pageJumpInfo;
    private RecommendPopData recommend;
    private String uniqueId;
    /**
     * A long here, while OrderedChapterId keeps bookId as an int.
     */
    private long bookId;
    private String chUniqueCharId;

    private String sourceType;

    private String shownUrl;
    /**
     * Gson fills the three experiment fields from the keys experiment_id, experiment_user_group_id
     * and variable_id; each reads 0 when its key is absent.
     */
    @SerializedName("experiment_id")
    private long experimentId;
    @SerializedName("experiment_user_group_id")
    private long experimentUserGroupId;
    @SerializedName("variable_id")
    private long variableId;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPageJumpInfo() {
        return pageJumpInfo;
    }

    public void setPageJumpInfo(String pageJumpInfo) {
        this.pageJumpInfo = pageJumpInfo;
    }

    public RecommendPopData getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendPopData recommend) {
        this.recommend = recommend;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getChUniqueCharId() {
        return chUniqueCharId;
    }

    public void setChUniqueCharId(String chUniqueCharId) {
        this.chUniqueCharId = chUniqueCharId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getShownUrl() {
        return shownUrl;
    }

    public void setShownUrl(String shownUrl) {
        this.shownUrl = shownUrl;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public long getExperimentUserGroupId() {
        return experimentUserGroupId;
    }

    public long getVariableId() {
        return variableId;
    }
}
