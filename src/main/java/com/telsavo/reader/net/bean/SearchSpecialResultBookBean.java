/*
 * Extends the search book hit with alias and role names, a tagline and its highlighted form, an ad
 * type, and an expert name and id. Only aliasName, roleName and highlightTagline have setters;
 * adType, tagline, expertName and expertId are read-only through this class.
 */
package com.telsavo.reader.net.bean;

public class SearchSpecialResultBookBean extends SearchResultBookBean {

    public static final int TYPE_DISSEMINATE_KOC = 1;
    public static final int TYPE_DISSEMINATE_KOL = 2;

    private String aliasName;
    private String roleName;

    /**
     * adType and expertId are Integer, so they are null when unset, and comparing either with an
     * int unboxes it and throws NullPointerException on null.
     */
    private Integer adType;
    private String tagline;
    private String highlightTagline;


    private String expertName;//既是作者名也是达人名
    private Integer expertId; //既是作者id也是达人id

    public Integer getAdType() {
        return adType;
    }

    public String getAliasName() {
        return aliasName;
    }

    public Integer getExpertId() {
        return expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    /**
     * tagline含关键字部分高亮
     */
    public String getHighlightTagline() {
        return highlightTagline;
    }


    public String getRoleName() {
        return roleName;
    }

    public String getTagline() {
        return tagline;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setHighlightTagline(String highlightTagline) {
        this.highlightTagline = highlightTagline;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
