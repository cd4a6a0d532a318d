/*
 * Serializable reward granted after a reward video: a name, a description and an icon, each null
 * until set.
 */
package com.telsavo.adkit.model;

import java.io.Serializable;

/**
 * 看完激励视频后服务端发放的奖励
 */
public class RewardInfo implements Serializable {

    private String rewardName;
    private String desc;
    private String icon;

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
