/*
 * Holds six string fields for one recommended item, bound from JSON by Gson, with plain accessors
 * and no logic. Each @SerializedName repeats its field's name, so keys such as "redTitle" must
 * match in exact case. Renaming a Java field leaves its JSON key unchanged.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.annotations.SerializedName;

public class LayoutRecommendBean {
    @SerializedName("href")
    private String href;
    @SerializedName("img")
    private String img;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("redTitle")
    private String redTitle;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;

    public String getHref() {
        return href;
    }

    public String getImg() {
        return img;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRedTitle() {
        return redTitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRedTitle(String redTitle) {
        this.redTitle = redTitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
