/*
 * Carries the details of one book between the network layer and the UI. It holds dozens of private
 * fields, each read and written through plain getters and setters, with no validation or derived
 * values. It is Serializable, so a whole bean, including its nested CornerMarkBean, can go through
 * Java serialization, and the fixed serialVersionUID keeps that form stable. fromBook builds a
 * bean from a local database Book by copying a subset of its fields and leaves every other field
 * at its Java default. toString prints a fixed selection of fields for logging, and the Gson
 * annotation on isMarket binds that field to the key ismarket.
 */
package com.telsavo.reader.net.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.telsavo.reader.db.po.Book;

import java.io.Serializable;

public class BookBean implements Serializable{

    /**
     * Fixed so that streams written by this class stay readable after compatible changes such as
     * added fields. Changing the value makes previously serialized beans fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5683993214713391554L;

    /** 书名 */
    private String name;
    /** 书类型 */
    private int type;
    /** 书简介 */
    private String description;
    /** 书id */
    private int bookId;
    /** 作者Id */
    private int authorId;
    /** 更新时间 */
    private long updateTime;
    /** 总字数 */
    private String totalWord;
    /** 总点击数 */
    private int totalClick;
    /** 作者名 */
    private String authorName;
    /** 封面url */
    private String picUrl;
    /** 分类id */
    private String categoryId;
    /** 更新到的章节id */
    private int updateCptId;
    /** 更新到最新章节的名字 */
    private String updateCpt;
    /** 热销推荐封面URL */
    private String hotImgUrl;
    /** 分类名 */
    private String categoryName;
    /** 更新到的章节数 */
    private int chapterCount;
    /** 作者头像 */
    private String authorPicUrl;
    /** 书籍状态 */
    private int serialStatus;
    /** 是否被授权 */
    private int authorization;
    /**
     * Has no comment of its own and is reached only through getCateSite and setCateSite. fromBook
     * never sets it and toString does not print it, so beans converted from a Book report 0.
     */
    private int cateSite;
    /**
     * Read through isFemale rather than getFemale. fromBook never copies it, so beans built from a
     * Book are false here.
     */
    private boolean female;
    /** 最新一章上传的时间 */
    private long updateCptTime;
    /** 本地数据库的章节ID */
    private long lReadChapterId;
    /** 是否自动订阅 */
    private boolean isAutoBuyChapter = false;
    /** 父分类id */
    private long categoryPid;
    /** 想对作者说 */
    private String wishWord;
    /**
     * One of the few fields that fromBook copies, from Book.getZhBook, and it is also printed by
     * toString.
     */
    private int zhBook;
    /** 搜索结果里的书籍关键字 */
    private String keywords;
    /** 业务域标识 */
    private int bmFlag;
    /** 推荐语 */
    private String recommendMsg;
    /** 阅读记录的章节ID */
    private long readRecordChapterId;
    /** 阅读百分比 */
    private int progress;
    /** 展示的数值 */
    private String number;
    /** 是否显示number，true时才显示*/
    private boolean showNumber;
    /** 专享角标 */
    private CornerMarkBean mark;
    /** 是否专享图书 */
    @SerializedName("ismarket")
    private int isMarket;
    /** 排行榜标题 */
    private String topTitle;
    /**
     * Stored as an int rather than a boolean. fromBook leaves it at 0, and toString prints it.
     */
    private int hasPlane;
    /** 是否存在番外篇 */
    private boolean hasSideStory;
    /** 番外简要介绍 */
    private String sideStoryTxt;
    /** 粉丝等级 */
    private int fansScoreLevel;
    /** 粉丝等级勋章Url */
    private String scoreLevelImg;
    /** 当前用户的会员类型*/
    private int memberType;
    /** 章节免费结束时间戳 */
    private long freeDayEndTimeStamp;
    /**
     * Neither copied by fromBook nor printed by toString, so only deserialization or setNumberUnit
     * fills it.
     */
    private String numberUnit;
    /** 是否是聊天式书籍true是，false否 */
    private boolean isCH;
    /** 唯一标识 */
    private String chUniqueCharId;
    /** 排行数 */
    private String rankNumber;

    /**
     * The explicit 0 matches the Java default for long, so a bean whose source omits this value
     * still reports 0.
     */
    private long chapterIssueTimeLimit = 0;

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorPicUrl() {
        return authorPicUrl;
    }

    public int getAuthorization() {
        return authorization;
    }

    public int getBmFlag() {
        return bmFlag;
    }

    public int getBookId() {
        return bookId;
    }

    public int getCateSite() {
        return cateSite;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getCategoryPid() {
        return categoryPid;
    }

    public String getChUniqueCharId() {
        return chUniqueCharId;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getChapterIssueTimeLimit() {
        return chapterIssueTimeLimit;
    }

    /**
     * Returns the field declared at the end of the class. fromBook never sets it, so converted
     * beans return null here.
     */
    public String getCopyrightNotice() {
        return copyrightNotice;
    }

    /**
     * The getter name differs from the field name mark. The class has no setter for it, so from
     * outside it can only be filled by deserialization, and it stays null when the source omits
     * it.
     */
    public CornerMarkBean getCornerMark() {
        return mark;
    }

    public String getDescription() {
        return description;
    }

    public int getFansScoreLevel() {
        return fansScoreLevel;
    }

    public long getFreeDayEndTimeStamp() {
        return freeDayEndTimeStamp;
    }

    public int getHasPlane() {
        return hasPlane;
    }

    public String getHotImgUrl() {
        return hotImgUrl;
    }

    public int getIsmarket() {
        return isMarket;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getNumberUnit() {
        return numberUnit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getProgress() {
        return progress;
    }

    public String getRankNumber() {
        return rankNumber;
    }

    public long getReadRecordChapterId() {
        return readRecordChapterId;
    }

    public String getRecommendMsg() {
        return recommendMsg;
    }

    public String getScoreLevelImg() {
        return scoreLevelImg;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public String getSideStoryTxt() {
        return sideStoryTxt;
    }

    /**
     * Reads the site field declared after the nested CornerMarkBean; where a field is declared in
     * the class does not matter to Java.
     */
    public int getSite() {
        return site;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public int getTotalClick() {
        return totalClick;
    }

    public String getTotalWord() {
        return totalWord;
    }

    public int getType() {
        return type;
    }

    public String getUpdateCpt() {
        return updateCpt;
    }

    public int getUpdateCptId() {
        return updateCptId;
    }

    public long getUpdateCptTime() {
        return updateCptTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWishWord() {
        return wishWord;
    }

    public int getZhBook() {
        return zhBook;
    }

    /**
     * Kept separate from readRecordChapterId. fromBook fills neither, so both stay 0 on converted
     * beans.
     */
    public long getlReadChapterId() {
        return lReadChapterId;
    }

    /**
     * Starts false through its initializer, and fromBook overwrites it with Book.isAutoBuyChapter.
     */
    public boolean isAutoBuyChapter() {
        return isAutoBuyChapter;
    }

    public boolean isCH() {
        return isCH;
    }

    public boolean isFemale() {
        return female;
    }

    public boolean isHasSideStory() {
        return hasSideStory;
    }

    public boolean isShowNumber() {
        return showNumber;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorPicUrl(String authorPicUrl) {
        this.authorPicUrl = authorPicUrl;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    /**
     * Writes the same field as setIsAutoBuyChapter. The two are interchangeable, and whichever is
     * called last wins.
     */
    public void setAutoBuyChapter(boolean autoBuyChapter) {
        isAutoBuyChapter = autoBuyChapter;
    }

    public void setBmFlag(int bmFlag) {
        this.bmFlag = bmFlag;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * isCH is read through isCH() and written here. fromBook never sets it, so converted beans
     * report false.
     */
    public void setCH(boolean CH) {
        isCH = CH;
    }

    public void setCateSite(int cateSite) {
        this.cateSite = cateSite;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryPid(long categoryPid) {
        this.categoryPid = categoryPid;
    }

    public void setChUniqueCharId(String chUniqueCharId) {
        this.chUniqueCharId = chUniqueCharId;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterIssueTimeLimit(long chapterIssueTimeLimit) {
        this.chapterIssueTimeLimit = chapterIssueTimeLimit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFansScoreLevel(int fansScoreLevel) {
        this.fansScoreLevel = fansScoreLevel;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setFreeDayEndTimeStamp(long freeDayEndTimeStamp) {
        this.freeDayEndTimeStamp = freeDayEndTimeStamp;
    }

    public void setHasPlane(int hasPlane) {
        this.hasPlane = hasPlane;
    }

    public void setHasSideStory(boolean hasSideStory) {
        this.hasSideStory = hasSideStory;
    }

    public void setHotImgUrl(String hotImgUrl) {
        this.hotImgUrl = hotImgUrl;
    }

    /**
     * This is the setter fromBook uses; its effect is identical to setAutoBuyChapter.
     */
    public void setIsAutoBuyChapter(boolean autoBuyChapter) {
        isAutoBuyChapter = autoBuyChapter;
    }

    public void setIsmarket(int ismarket) {
        isMarket = ismarket;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberUnit(String numberUnit) {
        this.numberUnit = numberUnit;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRankNumber(String rankNumber) {
        this.rankNumber = rankNumber;
    }

    public void setReadRecordChapterId(long readRecordChapterId) {
        this.readRecordChapterId = readRecordChapterId;
    }

    public void setRecommendMsg(String recommendMsg) {
        this.recommendMsg = recommendMsg;
    }

    public void setScoreLevelImg(String scoreLevelImg) {
        this.scoreLevelImg = scoreLevelImg;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public void setSideStoryTxt(String sideStoryTxt) {
        this.sideStoryTxt = sideStoryTxt;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public void setTotalClick(int totalClick) {
        this.totalClick = totalClick;
    }

    public void setTotalWord(String totalWord) {
        this.totalWord = totalWord;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateCpt(String updateCpt) {
        this.updateCpt = updateCpt;
    }

    public void setUpdateCptId(int updateCptId) {
        this.updateCptId = updateCptId;
    }

    public void setUpdateCptTime(long updateCptTime) {
        this.updateCptTime = updateCptTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWishWord(String wishWord) {
        this.wishWord = wishWord;
    }

    public void setZhBook(int zhBook) {
        this.zhBook = zhBook;
    }

    public void setlReadChapterId(long lReadChapterId) {
        this.lReadChapterId = lReadChapterId;
    }

    /**
     * Copies sixteen fields from a local Book into a new bean. The rest keep their defaults (0,
     * false or null), so description, authorId, mark and the like are absent on the result. A null
     * book throws NullPointerException at the first book.getName() call. Several names change on
     * the way: author becomes authorName, lastUpdateTime becomes updateTime, coverUrl becomes
     * picUrl and newChapterSequence becomes chapterCount.
     */
    public static BookBean fromBook(Book book) {
        BookBean bookBean = new BookBean();
        bookBean.setName(book.getName());
        bookBean.setType(book.getType());
        bookBean.setBookId(book.getBookId());
        bookBean.setAuthorName(book.getAuthor());
        bookBean.setUpdateTime(book.getLastUpdateTime());
        bookBean.setPicUrl(book.getCoverUrl());
        // categoryId is a String in this bean, so the Book value is turned into text by
        // concatenation with an empty string; for example, 12 becomes "12".
        bookBean.setCategoryId(book.getCategoryId() + "");
        bookBean.setCategoryName(book.getCategoryName());
        bookBean.setIsAutoBuyChapter(book.isAutoBuyChapter());
        bookBean.setWishWord(book.getWishWord());
        bookBean.setZhBook(book.getZhBook());
        // chapterCount takes the Book's newest chapter sequence number, so a book whose latest
        // sequence is 57 reports 57 here.
        bookBean.setChapterCount(book.getNewChapterSequence());
        bookBean.setHasSideStory(book.isHasSideStory());
        bookBean.setSideStoryTxt(book.getSideStoryTxt());
        bookBean.setFansScoreLevel(book.getFansScoreLevel());
        bookBean.setScoreLevelImg(book.getScoreLevelImg());

        return bookBean;
    }

    /**
     * The annotation holds because string concatenation always yields a String; null fields print
     * as the text null.
     */
    @NonNull
    @Override
    public String toString() {
        return "BookBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", bookId=" + bookId +
                ", authorId=" + authorId +
                ", updateTime=" + updateTime +
                ", totalWord=" + totalWord +
                ", authorName='" + authorName + '\'' +
                ", totalClick=" + totalClick +
                ", picUrl='" + picUrl + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", updateCptId=" + updateCptId +
                ", updateCpt='" + updateCpt + '\'' +
                ", hotImgUrl='" + hotImgUrl + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", chapterCount=" + chapterCount +
                ", authorPicUrl='" + authorPicUrl + '\'' +
                ", serialStatus=" + serialStatus +
                ", authorization=" + authorization +
                ", copyrightNotice=" + copyrightNotice +
                ", female=" + female +
                ", updateCptTime=" + updateCptTime +
                ", lReadChapterId=" + lReadChapterId +
                ", isAutoBuyChapter=" + isAutoBuyChapter +
                ", categoryPid=" + categoryPid +
                ", wishWord='" + wishWord + '\'' +
                ", zhBook=" + zhBook +
                ", keywords='" + keywords + '\'' +
                ", bmFlag=" + bmFlag +
                ", recommendMsg=" + recommendMsg +
                ", readRecordChapterId=" + readRecordChapterId +
                ", progress=" + progress +
                ", hasPlane=" + hasPlane +
                ", hasSideStory=" + hasSideStory +
                ", sideStoryTxt='" + sideStoryTxt + '\'' +
                ", fansScoreLevel=" + fansScoreLevel +
                ", scoreLevelImg='" + scoreLevelImg + '\'' +
                '}';
    }

    /**
     * Holds styling data for a book's exclusive corner label: a name, a text color and the two
     * ends of a gradient, all as strings. It has getters only and no constructor or setters, so
     * its fields are filled only by deserialization. It declares no serialVersionUID, so the JVM
     * computes one from the class shape.
     */
    public static class CornerMarkBean implements Serializable {

        /** 专享角标名称 */
        private String name;
        /** 角标文字颜色 */
        private String textColor;
        /** 渐变色开头 */
        private String startColor;
        /** 渐变色结尾 */
        private String endColor;

        public String getEndColor() {
            return endColor;
        }

        public String getName() {
            return name;
        }

        public String getStartColor() {
            return startColor;
        }

        public String getTextColor() {
            return textColor;
        }

        @Override
        public String toString() {
            // Quotes all four values, so a missing color prints as 'null'.
            return "CornerMarkBean{" +
                    "name='" + name + '\'' +
                    ", textColor='" + textColor + '\'' +
                    ", startColor='" + startColor + '\'' +
                    ", endColor='" + endColor + '\'' +
                    '}';
        }
    }

    /**
     * Declared after the nested class, which does not affect access. getSite and setSite read and
     * write it, and fromBook leaves it at 0.
     */
    private int site;
    /** 版权须知 */
    private String copyrightNotice;

}
