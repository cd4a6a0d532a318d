/*
 * Describes one book in an author's list: id, name, short description, serial status code, parent
 * category id and name, word count and cover URL. Plain getters and setters store the values
 * unchanged, and toString prints all eight fields for logging.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class AuthorBook implements Serializable {

  /** 书籍id */
  private long bookId;
  /** 书籍名称 */
  private String bookName;
  /** 书籍简述 */
  private String description;
  /** 书籍连载状态 */
  private int serialStatus;
  /** 目录id */
  private long catePid;
  /** 目录名称 */
  private String catePname;
  /** 字数 */
  private int totalWord;
  /** 封面地址 */
  private String coverUrl;

  public long getBookId() {
    return bookId;
  }

  /**
   * 书籍名称
   *
   * @return
   */
  public String getBookName() {
    return bookName;
  }

  public long getCatePid() {
    return catePid;
  }

  public String getCatePname() {
    return catePname;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  /**
   * 书籍简述
   *
   * @return
   */
  public String getDescription() {
    return description;
  }

  /**
   * 书籍连载状态
   *
   * @return
   */
  public int getSerialStatus() {
    // Returns the raw int code. This class defines no named constants for its values, so callers
    // interpret the numbers themselves.
    return serialStatus;
  }

  public int getTotalWord() {
    return totalWord;
  }

  public void setBookId(long bookId) {
    this.bookId = bookId;
  }

  public void setBookName(String bookName) {
    this.bookName = bookName;
  }

  /**
   * catePid and catePname are set independently; nothing checks that the name matches the id.
   */
  public void setCatePid(long catePid) {
    this.catePid = catePid;
  }

  public void setCatePname(String catePname) {
    this.catePname = catePname;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setSerialStatus(int serialStatus) {
    this.serialStatus = serialStatus;
  }

  public void setTotalWord(int totalWord) {
    this.totalWord = totalWord;
  }

  @Override
  public String toString() {
    // Includes every field, so a logged AuthorBook shows its full state; null strings print as
    // null, and coverUrl is printed without quotes.
    return "AuthorBook{" + "bookId=" + bookId + ", bookName='" + bookName + '\'' + ", description='"
        + description + '\'' + ", serialStatus=" + serialStatus + ", catePid=" + catePid
        + ", catePname='" + catePname + '\'' + ", totalWord=" + totalWord + ", coverUrl="
        + coverUrl + '}';
  }
}
