/*
 * Serializable record of one chapter: its id, name and volume, word count, creation time, a VIP
 * code, three prices, coin entries and several integer codes. It holds values only; no method
 * derives one price from another or checks the codes. status is the only field with a non-zero
 * starting value.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 章节信息
 */
public class ChapterBean implements Serializable{
    /**
     * Changing this identifier makes chapters serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6746321886518097348L;
    /**
     * 章节ID
     */
    private int chapterId;
    /**
     * 章节名
     */
    private String name;
    /**
     * 章节所属卷名
     */
    private String volume;
    /**
     * 字数
     */
    private int wordCount;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 是否VIP章节
     */
    private int isVip;
    /**
     * 价格
     */
    private long price;
    /**
     * 币信息
     */
    private List<CoinBean> coin;
    /**
     * 状态
     */
    private short status = -1;
    /**
     * 章节类型
     */
    private int type = 0;
    /**
     * 付费类型
     */
    private int ctype = 0;
    /**
     * 操作类型
     */
    private int operateType = 0;

    /**
     * 打完折扣之后的最终价格
     */
    private long actualPrice;
    /**
     * 原价
     */
    private long srcPrice;
    
    /**
     * 番外专用字段
     */
    private String sideStoryTxt;

    /**
     * actualPrice is stored apart from price and srcPrice, and nothing here derives it from them,
     * so setting one leaves the other two unchanged.
     */
    public long getActualPrice() {
        return actualPrice;
    }

    public int getChapterId() {
        return chapterId;
    }

    /**
     * Returns the stored list reference, which is null until setCoin is called.
     */
    public List<CoinBean> getCoin() {
        return coin;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCtype() {
        return ctype;
    }

    public String getName() {
        return name;
    }

    public int getOperateType() {
        return operateType;
    }

    public long getPrice() {
        return price;
    }

    public String getSideStoryTxt() {
        return sideStoryTxt;
    }

    public long getSrcPrice() {
        return srcPrice;
    }

    /**
     * Returns -1 for a bean that was constructed but never had setStatus called, which sets it
     * apart from a real status of 0.
     */
    public short getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Exposes the isVip field as getVip and setVip; it is a raw int code, not a boolean.
     */
    public int getVip() {
        return isVip;
    }

    public String getVolume() {
        return volume;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setActualPrice(long actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setCoin(List<CoinBean> coin) {
        this.coin = coin;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setSideStoryTxt(String sideStoryTxt) {
        this.sideStoryTxt = sideStoryTxt;
    }

    public void setSrcPrice(long srcPrice) {
        this.srcPrice = srcPrice;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVip(int isVip) {
        this.isVip = isVip;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
