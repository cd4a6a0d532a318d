/*
 * Groups the data for a list's final item: flags, rank figures in RankData, and lists of
 * recommended books, roles and comment threads. Two nested static types, RecBook and RankData,
 * model the book entries and the rank figures. Both nested types are static, so they can be built
 * and serialized without an outer instance. Every accessor stores or returns the field directly,
 * with no copying or checks.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 列表最后一个Item数据
 */
public class LastReaderBean implements Serializable {

  /**
   * Changing this value stops previously serialized instances from being read back.
   */
  private static final long serialVersionUID = -7267904801830948542L;

  /**
   * Primitive fields default to false or 0 when the source supplies no value.
   */
  private boolean female;
  private int site;
  private int authorization;
  private RankData rankData;
  /**
   * recBookList and bookShortgeRecList both hold RecBook items, so the same item type serves two
   * separate lists.
   */
  private List<RecBook> recBookList;
  private List<BookRoleBean> bookroles;
  private List<RecBook> bookShortgeRecList;
  private List<CommentBean> threadList;

  /**
   * Getters return field references as stored; a list left unset comes back null, not empty.
   */
  public int getAuthorization() {
    return authorization;
  }

  public List<RecBook> getBookShortgeRecList() {
    return bookShortgeRecList;
  }

  public List<BookRoleBean> getBookroles() {
    return bookroles;
  }

  public RankData getRankData() {
    return rankData;
  }

  public List<RecBook> getRecBookList() {
    return recBookList;
  }

  public int getSite() {
    return site;
  }

  public List<CommentBean> getThreadList() {
    return threadList;
  }

  public boolean isFemale() {
    return female;
  }

  public void setAuthorization(int authorization) {
    this.authorization = authorization;
  }

  public void setBookShortgeRecList(List<RecBook> bookShortgeRecList) {
    this.bookShortgeRecList = bookShortgeRecList;
  }

  public void setBookroles(List<BookRoleBean> bookroles) {
    this.bookroles = bookroles;
  }

  public void setFemale(boolean female) {
    this.female = female;
  }

  public void setRankData(RankData rankData) {
    this.rankData = rankData;
  }

  public void setRecBookList(List<RecBook> recBookList) {
    this.recBookList = recBookList;
  }

  public void setSite(int site) {
    this.site = site;
  }

  public void setThreadList(List<CommentBean> threadList) {
    this.threadList = threadList;
  }

  /**
   * 推荐标签
   */
  public static class RecBook implements Serializable {

    /**
     * Both ids are long, so values beyond the int range are kept intact.
     */
    private long authorId;
    private String authorName;
    private long bookId;
    private String cardName; //读友昵称
    private String chUniqueCharId; //读友Id
    private String coverUrl;
    private String itemName; //读友评语
    private String sourceType; //读友作品标签
    /**
     * The accessors are isCH() and setCH(boolean), so JavaBeans introspection reports this
     * property as CH.
     */
    private boolean isCH;

    public long getAuthorId() {
      return authorId;
    }

    public String getAuthorName() {
      return authorName;
    }

    public long getBookId() {
      return bookId;
    }

    public String getCardName() {
      return cardName;
    }

    public String getChUniqueCharId() {
      return chUniqueCharId;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public String getItemName() {
      return itemName;
    }

    public String getSourceType() {
      return sourceType;
    }

    public boolean isCH() {
      return isCH;
    }

    public void setAuthorId(long authorId) {
      this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
      this.authorName = authorName;
    }

    public void setBookId(long bookId) {
      this.bookId = bookId;
    }

    public void setCH(boolean CH) {
      isCH = CH;
    }

    public void setCardName(String cardName) {
      this.cardName = cardName;
    }

    public void setChUniqueCharId(String chUniqueCharId) {
      this.chUniqueCharId = chUniqueCharId;
    }

    public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
    }

    public void setItemName(String itemName) {
      this.itemName = itemName;
    }

    public void setSourceType(String sourceType) {
      this.sourceType = sourceType;
    }
  }

  /**
   * Declares its own serialVersionUID, unlike RecBook, which falls back to a computed default.
   */
  public static class RankData implements Serializable {

    private static final long serialVersionUID = 8982643575491208119L;

    private int monthTicketRankNo;  //月票榜
    private int recTicketRankNo;    // 推荐榜
    /**
     * This is the only long count here; the rank numbers and red packet count are int.
     */
    private long donateTimes; //总打赏次数
    private int redPackTime; //红包数量

    public long getDonateTimes() {
      return donateTimes;
    }

    public int getMonthTicketRankNo() {
      return monthTicketRankNo;
    }

    public int getRecTicketRankNo() {
      return recTicketRankNo;
    }

    public int getRedPackTime() {
      return redPackTime;
    }

    public void setDonateTimes(long donateTimes) {
      this.donateTimes = donateTimes;
    }

    public void setMonthTicketRankNo(int monthTicketRankNo) {
      this.monthTicketRankNo = monthTicketRankNo;
    }

    public void setRecTicketRankNo(int recTicketRankNo) {
      this.recTicketRankNo = recTicketRankNo;
    }

    public void setRedPackTime(int redPackTime) {
      this.redPackTime = redPackTime;
    }
  }

}
