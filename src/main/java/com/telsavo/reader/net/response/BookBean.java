/*
 * A serializable book record. Server replies fill it (`ZHRequFactory` parses both
 * `ZHResponse<BookBean>` and `ZHResponse<List<BookBean>>`), and `fromBook` builds one from a
 * locally stored `Book`. Most members are plain accessors. `isAutoBuyChapter` is set either by
 * `fromBook` or by one of two setters that write the same field.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.db.po.Book;

import java.io.Serializable;

public class BookBean implements Serializable {



    /**
     * The id is an int here, while some requests in the factory take book ids as long.
     */
    private int bookId;
    private String name;
    private int type;
    private String description;
    private String authorName;// 作者名字
    private int totalWord;// 总字数
    private String picUrl;// 封面图
    /**
     * The category id is kept as a String, and `fromBook` converts the `Book` value to text with
     * string concatenation.
     */
    private String categoryId;//分类
    private long categoryPid;//一级分类ID
    private String updateCpt;// 更新章节
    private int updateCptId;// 更新的章节ID
    private long updateTime;// 更新时间
    /**
     * 更新时间
     */
    private long updateCptTime;


    /**
     * 热门推荐图片
     */
    private String hotImgUrl;

    /**
     * 书籍状态
     */
    private int serialStatus;
    /**
     * 是否授权书籍
     */
    private int authorization;

    private int authorId;
    private String categoryName;
    private int totalClick;         //总点击量
    private boolean female;//是否为女生
    private String authorPicUrl;//作者头像
    private int chapterCount;//章节总数
    /**
     * The accessors keep the field's leading `l` (`getlReadChapterId`, `setlReadChapterId`).
     * `fromBook` does not set this field, so it is 0 for converted books.
     */
    private long lReadChapterId;//上次阅读到的章节ID

    /**
     * This setter and `setIsAutoBuyChapter` write the same field, so either can be used.
     */
    public void setAutoBuyChapter(boolean autoBuyChapter) {
        isAutoBuyChapter = autoBuyChapter;
    }

    /**
     * The default is false, so a bean that is never given a value reports no automatic purchase.
     */
    private boolean isAutoBuyChapter = false;//是否自动购买下一章 （仅供打开阅读页使用）

    public long getCategoryPid() {
        return categoryPid;
    }

    public void setCategoryPid(long categoryPid) {
        this.categoryPid = categoryPid;
    }

    public long getlReadChapterId() {
        return lReadChapterId;
    }

    public void setlReadChapterId(long lReadChapterId) {
        this.lReadChapterId = lReadChapterId;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getAuthorPicUrl() {
        return authorPicUrl;
    }

    public void setAuthorPicUrl(String authorPicUrl) {
        this.authorPicUrl = authorPicUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTotalWord() {
        return totalWord;
    }

    public void setTotalWord(int totalWord) {
        this.totalWord = totalWord;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getTotalClick() {
        return totalClick;
    }

    public void setTotalClick(int totalClick) {
        this.totalClick = totalClick;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getUpdateCptId() {
        return updateCptId;
    }

    public void setUpdateCptId(int updateCptId) {
        this.updateCptId = updateCptId;
    }

    public String getUpdateCpt() {
        return updateCpt;
    }

    public void setUpdateCpt(String updateCpt) {
        this.updateCpt = updateCpt;
    }

    public String getHotImgUrl() {
        return hotImgUrl;
    }

    public void setHotImgUrl(String hotImgUrl) {
        this.hotImgUrl = hotImgUrl;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public long getUpdateCptTime() {
        return updateCptTime;
    }

    public void setUpdateCptTime(long updateCptTime) {
        this.updateCptTime = updateCptTime;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public boolean isAutoBuyChapter() {
        return isAutoBuyChapter;
    }

    public void setIsAutoBuyChapter(boolean autoBuyChapter) {
        isAutoBuyChapter = autoBuyChapter;
    }
    /**
     * Copies nine fields from `book`. Every other field keeps its default: for example
     * `description` stays null, and `totalWord` and `chapterCount` stay 0. A null `book` fails
     * with a `NullPointerException` at the first getter call.
     */
    public static BookBean fromBook(Book book){
        BookBean bookBean = new BookBean();
        bookBean.setName(book.getName());
        bookBean.setType(book.getType());
        bookBean.setBookId(book.getBookId());
        // `Book.getAuthor` maps to `authorName`, and `getLastUpdateTime` maps to `updateTime`, not
        // `updateCptTime`.
        bookBean.setAuthorName(book.getAuthor());
        bookBean.setUpdateTime(book.getLastUpdateTime());
        bookBean.setPicUrl(book.getCoverUrl());
        // Concatenating with `""` turns the category id into text, so an id of 12 becomes "12".
        bookBean.setCategoryId(""+ book.getCategoryId());
        bookBean.setCategoryName(book.getCategoryName());
        // The auto-buy setting carries over from the stored book.
        bookBean.setIsAutoBuyChapter(book.isAutoBuyChapter());
        return bookBean;
    }
}
