/*
 * Groups a type string with three RecommendDataDTO sections for an author's display info. Gson
 * reads them from JSON under the names given in @SerializedName.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 作家显示信息
 */
public class AuthorCenterInfo implements Serializable {
    @SerializedName("type")
        private String type;
        @SerializedName("gradeCenterData")
        private RecommendDataDTO gradeCenterData;
        @SerializedName("recommendData")
        private RecommendDataDTO recommendData;
        /**
         * Has no annotation and no setter. Under Gson's default naming it is filled from the key
         * mtMarketData, and code can only read it through getMtMarketData.
         */
        private RecommendDataDTO mtMarketData;

    public RecommendDataDTO getGradeCenterData() { return gradeCenterData; }

    public RecommendDataDTO getMtMarketData() { return mtMarketData; }

    public RecommendDataDTO getRecommendData() { return recommendData; }

    public String getType() { return type; }

    public void setGradeCenterData(final RecommendDataDTO gradeCenterData) { this.gradeCenterData =
            gradeCenterData; }

    public void setRecommendData(final RecommendDataDTO recommendData) { this.recommendData =
            recommendData; }

    public void setType(final String type) { this.type = type; }
}
