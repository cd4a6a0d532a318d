/*
 * Flat record for one shelf recommendation: placement and level, display text and colour, image
 * and link, and a book with its author and its parent and child category. It also holds begin, end
 * and issue times and extra info, all as public fields with no accessors.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ShelfBannedRecommendBean implements Serializable {

    private static final long serialVersionUID = 5420163863798490632L;
    public int id;
    public String position;
    public int level;
    public int typeId;
    public String title;
    public String summary;
    public String imageUrl;
    public String linkUrl;
    public String extraInfo;
    public int catePid;
    public int cateId;
    public int bookId;
    public String beginTime;
    public String endTime;
    public String issueTime;
    public String cateName;
    public String catePname;
    public int authorId;
    public String authorName;
    public String bookName;
    /**
     * serialStatus and all the times here are Strings, unlike the int serialStatus in
     * ShelfBookBean.
     */
    public String serialStatus;
    public int totalWord;
    public String description;
    public String createTime;
    public String updateTime;
    public String recReason;
    public String uniqCharId;
    public String titleColor;
    public String extraInfoJsonMap;
}
