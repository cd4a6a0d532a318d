/*
 * Serializable holder for an image string, a link URL, a summary and a title, each with a getter
 * and setter.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalCenterRecommendationBean implements Serializable{

    @SerializedName("image")
    private String image;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
