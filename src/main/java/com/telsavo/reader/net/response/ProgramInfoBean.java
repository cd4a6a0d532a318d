/*
 * Describes one programme record with ids, names, covers, category, episode count, creation time
 * and latest-item details. All of these are plain fields behind getters and setters. No setter
 * validates or derives anything, so longs and ints stay 0 and Strings stay null until set.
 * ProgramSyncListsBean carries a list of these, and because this class is Serializable it is
 * serialized along with that list.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class ProgramInfoBean implements Serializable {
    /**
     * A long here, while OrderedChapterId holds its book id as an int. Casting this value down to
     * int truncates anything beyond the int range.
     */
    private long bookId;
    /**
     * No range or ordering rule is applied here. The value kept is whatever the setter receives.
     */
    private int weight;
    private long fmRadioId; // 录制品id
    private long proprietorId; // 所属公司id
    private String radioName; // 录制品名称
    private String proprietorName; // 所属公司名称
    private String brief; // 简介
    private String compereName; // 演播者名称
    private String coverBig; // 大封面
    private String coverThumb; // 小封面
    private int itemCount; // 一共多少集
    private int serialStatus; // 连载状态
    /**
     * A single long, so only one value fits, even though the comment speaks of ids in the plural.
     */
    private long catePid; // 父类别Ids
    private long cateId; // 类别id
    private String cateName; // 类别名称
    private String authorName; // 作者名
    /**
     * Stored as a raw long, with no unit conversion or formatting anywhere in this class.
     */
    private long createTime; // 作品创建时间
    private long latestItemId; // 最新一章录制品id
    private String latestItemName; // 最新一章节名称
    private long latestItemUpdateTime; // 最新更新时间

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getFmRadioId() {
        return fmRadioId;
    }

    public void setFmRadioId(long fmRadioId) {
        this.fmRadioId = fmRadioId;
    }

    public long getProprietorId() {
        return proprietorId;
    }

    public void setProprietorId(long proprietorId) {
        this.proprietorId = proprietorId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getProprietorName() {
        return proprietorName;
    }

    public void setProprietorName(String proprietorName) {
        this.proprietorName = proprietorName;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCompereName() {
        return compereName;
    }

    public void setCompereName(String compereName) {
        this.compereName = compereName;
    }

    public String getCoverBig() {
        return coverBig;
    }

    public void setCoverBig(String coverBig) {
        this.coverBig = coverBig;
    }

    public String getCoverThumb() {
        return coverThumb;
    }

    public void setCoverThumb(String coverThumb) {
        this.coverThumb = coverThumb;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    public long getCatePid() {
        return catePid;
    }

    public void setCatePid(long catePid) {
        this.catePid = catePid;
    }

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLatestItemId() {
        return latestItemId;
    }

    /**
     * Kept separate from latestItemName and latestItemUpdateTime. Setting one latest-item field
     * leaves the other two as they were, so a caller that replaces the latest item should set all
     * three.
     */
    public void setLatestItemId(long latestItemId) {
        this.latestItemId = latestItemId;
    }

    public String getLatestItemName() {
        return latestItemName;
    }

    public void setLatestItemName(String latestItemName) {
        this.latestItemName = latestItemName;
    }

    public long getLatestItemUpdateTime() {
        return latestItemUpdateTime;
    }

    public void setLatestItemUpdateTime(long latestItemUpdateTime) {
        this.latestItemUpdateTime = latestItemUpdateTime;
    }

}
