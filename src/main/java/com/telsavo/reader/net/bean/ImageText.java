/*
 * Holds a text fragment, an image URL and a list of CommentLinkBean items for mixed text-and-image
 * content, exposed through plain accessors. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description:  图文混排
 */
public class ImageText implements Serializable {

    private static final long serialVersionUID = 4881583934136243590L;
    private String content;
    private String imageUrl;
    private List<CommentLinkBean> includeThreadDetailList;

    public String getContent() {
        return content;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    /**
     * Returns the stored list reference itself, so changes made by callers show up in this bean.
     */
    public List<CommentLinkBean> getIncludeThreadDetailList() {
        return includeThreadDetailList;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setIncludeThreadDetailList(
        List<CommentLinkBean> includeThreadDetailList) {
        this.includeThreadDetailList = includeThreadDetailList;
    }
    /**
     * Builds the text by plain concatenation, so null fields print as the word null. For content
     * "hi" with both other fields null, the result is ImageText{content='hi', imageUrl='null',
     * includeThreadDetailList=null}.
     */
    @Override
    public String toString() {
        return "ImageText{content='" + content + "', imageUrl='" + imageUrl
            + "', includeThreadDetailList=" + includeThreadDetailList + "}";
    }


}
