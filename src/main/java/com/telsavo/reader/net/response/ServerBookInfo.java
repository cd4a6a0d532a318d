/*
 * Pairs a BookBean with shelf state: when the book was added to the shelf and which chapter was
 * last read, by id and by name. addShelfTime is kept as a String and never parsed here.
 */
package com.telsavo.reader.net.response;

public class ServerBookInfo
{
  private String addShelfTime;
  private BookBean bookInfo;
  private int readChapterId;
  private String readChapterName;
  
  /**
   * Leaves every field null or zero, for callers that fill the object through setters.
   */
  public ServerBookInfo() {}
  
  /**
   * Argument order differs from field declaration order: book first, then add time, chapter id and
   * chapter name.
   */
  public ServerBookInfo(BookBean bookInfo, String addShelfTime, int readChapterId, String readChapterName)
  {
    this.bookInfo = bookInfo;
    this.addShelfTime = addShelfTime;
    this.readChapterId = readChapterId;
    this.readChapterName = readChapterName;
  }
  
  public String getAddShelfTime()
  {
    return addShelfTime;
  }
  
  public BookBean getBookInfo()
  {
    return bookInfo;
  }
  
  public int getReadChapterId()
  {
    return readChapterId;
  }
  
  public String getReadChapterName()
  {
    return readChapterName;
  }
  
  public void setAddShelfTime(String addShelfTime)
  {
    this.addShelfTime = addShelfTime;
  }
  
  public void setBookInfo(BookBean bookInfo)
  {
    this.bookInfo = bookInfo;
  }
  
  public void setReadChapterId(int readChapterId)
  {
    this.readChapterId = readChapterId;
  }
  
  public void setReadChapterName(String readChapterName)
  {
    this.readChapterName = readChapterName;
  }
}
