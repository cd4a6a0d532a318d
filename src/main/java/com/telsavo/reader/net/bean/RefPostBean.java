/*
 * Holds a post's author, text, images, delete status and type, plus lists of recommended books and
 * mentioned users. It is Serializable, so Java serialization also writes every object reachable
 * from its lists. Accessors store and return the given references directly, so a caller that
 * changes a list returned here also changes this bean.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class RefPostBean implements Serializable {

    /**
     * Pins the version of the serialized form, so instances written before a compatible change
     * still read back.
     */
    private static final long serialVersionUID = -4674843479670595309L;

    /**
     * A long, while mentioned user ids are held as Integer, so an id above Integer.MAX_VALUE fits
     * here but not in mentionedUserIdList.
     */
    private long userId;

    private String nickName;

    private String userImgUrl;

    private String content;

    /**
     * 帖子图片
     */

    private String imgUrl;

    /**
     * 删除状态
     */
    private int delStatus;

    /**
     * 帖子的综合类型
     */
    private int recThreadType;

    /**
     * 推荐的书籍列表
     */
    private List<RecommendBook> recommendBookList;

    //图片列表
    private List<String> imageUrlList;

    //被提及的用户
    private List<Integer> mentionedUserIdList;
    /**
     * Matched with mentionedUserIdList by position only; nothing here checks that the two lists
     * have the same length.
     */
    private List<String> mentionedNickNames;

    public String getContent() {
        return content;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getMentionedNickNames() {
        return mentionedNickNames;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRecThreadType() {
        return recThreadType;
    }

    public List<RecommendBook> getRecommendBookList() {
        return recommendBookList;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<Integer> getmentionedUserIdList() {
        return mentionedUserIdList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMentionedNickNames(List<String> mentionedNickNames) {
        this.mentionedNickNames = mentionedNickNames;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRecThreadType(int recThreadType) {
        this.recThreadType = recThreadType;
    }

    public void setRecommendBookList(List<RecommendBook> recommendBookList) {
        this.recommendBookList = recommendBookList;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public void setmentionedUserIdList(List<Integer> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    @Override
    public String toString() {
        // Prints every field except mentionedUserIdList. The lists print through their own
        // toString, so each RecommendBook appears in its RecommendBook{...} form.
        return "RefPostBean{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", userImgUrl='" + userImgUrl + '\'' +
                ", content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", delStatus=" + delStatus +
                ", recThreadType=" + recThreadType +
                ", recommendBookList=" + recommendBookList +
                ", imageUrlList=" + imageUrlList +
                ", mentionedNickNames=" + mentionedNickNames +
                '}';
    }
}
