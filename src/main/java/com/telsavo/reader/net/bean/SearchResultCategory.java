/*
 * Holds one category hit: its id, name, highlighted name and a list of matching books, plus
 * description, href and site. The first four are public with no accessors, while the last three
 * are private behind getters and setters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultCategory implements Serializable {

    public long cateId;
    public String cateName;
    public List<SearchResultBookBean>  books;

    public String highlightCateName;
    private String description ;
    private String href ;
    private int site ;

    public String getDescription() {
        return description;
    }

    public String getHref() {
        return href;
    }

    public int getSite() {
        return site;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setSite(int site) {
        this.site = site;
    }
}
