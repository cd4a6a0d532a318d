/*
 * Serializable settings for one reward-video ad slot: the platform, app and slot ids, the reward's
 * name, amount and extra data, a notHasTips flag and a user id, all filled in through setters.
 */
package com.telsavo.adkit.model;

import java.io.Serializable;

/**
 * 激励视频/全屏广告位配置（接口 api/ads/reward/video 返回）
 */
public class AdConfig implements Serializable {

    /**
     * The string fields stay null until they are set.
     */
    private String adPlatform;
    private String appId;
    private String adId;
    private String rewardName;
    /**
     * Stays 0 when the response does not set it.
     */
    private int rewardAmount;
    private String rewardExtra;
    /**
     * Defaults to false; its getter is named getNotHasTips rather than isNotHasTips.
     */
    private boolean notHasTips;
    private String userId;

    public String getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardExtra() {
        return rewardExtra;
    }

    public void setRewardExtra(String rewardExtra) {
        this.rewardExtra = rewardExtra;
    }

    public boolean getNotHasTips() {
        return notHasTips;
    }

    public void setNotHasTips(boolean notHasTips) {
        this.notHasTips = notHasTips;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
