/*
 * Holds one tag hit: the books under it, highlighted and plain mark names, a tag id, description,
 * href and site. books and highlightMarkName are public and also have accessors, so they can
 * change without passing through the setters; the rest are private.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultTag implements Serializable {

    public List<SearchResultBookBean> books;
    public String highlightMarkName;
    private String markName ;
    /**
     * tagId is a String, unlike the numeric ids in the other search beans, so it must be compared
     * with equals, and getTagId() returns null when it was never set.
     */
    private String tagId ;

    private String description ;
    private String href ;
    private int site ;

    public List<SearchResultBookBean> getBooks() {
        return books;
    }

    public String getDescription() {
        return description;
    }

    public String getHighlightMarkName() {
        return highlightMarkName;
    }

    public String getHref() {
        return href;
    }

    public String getMarkName() {
        return markName;
    }

    public int getSite() {
        return site;
    }

    public String getTagId() {
        return tagId;
    }

    public void setBooks(List<SearchResultBookBean> books) {
        this.books = books;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHighlightMarkName(String highlightMarkName) {
        this.highlightMarkName = highlightMarkName;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
