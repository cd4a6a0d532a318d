/*
 * Holds two preference switches as boxed types, so each can be null when unset. Unboxing a null to
 * boolean or int throws.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 阅读偏好开关状态
 */
public class SwitchResultBean implements Serializable {

    private Boolean recommendStatus;
    private Integer isInvisibleToOthers;

    public Boolean getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(Boolean recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public Integer getIsInvisibleToOthers() {
        return isInvisibleToOthers;
    }

    public void setIsInvisibleToOthers(Integer isInvisibleToOthers) {
        this.isInvisibleToOthers = isInvisibleToOthers;
    }
}
