/*
 * One recommendation slot with a title, an image URL and a link URL, all null until set. As
 * Serializable it can be passed in a Bundle or Intent extra.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 个人中心推荐位
 */
public class RecommendDataDTO implements Serializable {

    private String title;
    private String imageUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
