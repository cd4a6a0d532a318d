/*
 * Describes one list entry with a title, a second title, summary, keyword, link and a list of
 * image strings. Each SerializedName annotation binds a field to a JSON key for Gson, and the
 * class holds no logic beyond getters and setters.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LayoutListBean {
    /**
     * Gson matches the annotation string, not the field name, so a field can be renamed freely
     * while the annotation value must stay equal to the payload key.
     */
    @SerializedName("summary")
    private String summary;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("redTitle")
    private String redTitle;
    /**
     * Stays null rather than empty when the key is absent from the JSON, since Gson leaves missing
     * fields untouched.
     */
    @SerializedName("imageList")
    private List<String> imageList;
    @SerializedName("title")
    private String title;
    @SerializedName("href")
    private String href;

    public String getHref() {
        return href;
    }

    public List<String> getImageList() {
        return imageList;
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

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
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
