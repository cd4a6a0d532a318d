/*
 * Serializable snapshot of vote data for one book and one user. It holds book-wide figures such as
 * the month ticket count and rank, monthly and total recommend tickets and leader count, alongside
 * the user's own month and recommend ticket counts and score level, level name and score value.
 * Each field has a plain getter and setter, with isFemale for the boolean, and nothing is computed
 * or validated here.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class VoteBaseInfoBean
  implements Serializable
{
  private int authorization;
  private int bookId;
  /**
   * Defaults to false when never set, and is read through isFemale rather than a get-prefixed
   * accessor.
   */
  private boolean female;
  private int leaderCount;
  private int monthRecommendTicket;
  private int monthTicket;
  private int monthTicketRank;
  /**
   * Unlike the monthly int counts this is a long, so it can hold totals above 2,147,483,647.
   */
  private long totalRecommendTicket;
  /**
   * userId is a long while bookId is an int; nothing here converts between the two.
   */
  private long userId;
  private int userMonthTicket;
  private int userRecommendTicket;
  private int userScoreLevel;
  /**
   * Stored separately from userScoreLevel, and nothing in this class keeps the name in step with
   * the level number.
   */
  private String userScoreLevelName;
  private int userScoreValue;
  
  public int getAuthorization()
  {
    return authorization;
  }
  
  public int getBookId()
  {
    return bookId;
  }
  
  public int getLeaderCount()
  {
    return leaderCount;
  }
  
  public int getMonthRecommendTicket()
  {
    return monthRecommendTicket;
  }
  
  public int getMonthTicket()
  {
    return monthTicket;
  }
  
  public int getMonthTicketRank()
  {
    return monthTicketRank;
  }
  
  public long getTotalRecommendTicket()
  {
    return totalRecommendTicket;
  }
  
  public long getUserId()
  {
    return userId;
  }
  
  public int getUserMonthTicket()
  {
    return userMonthTicket;
  }
  
  public int getUserRecommendTicket()
  {
    return userRecommendTicket;
  }
  
  public int getUserScoreLevel()
  {
    return userScoreLevel;
  }
  
  public String getUserScoreLevelName()
  {
    return userScoreLevelName;
  }
  
  public int getUserScoreValue()
  {
    return userScoreValue;
  }
  
  public boolean isFemale()
  {
    return female;
  }
  
  public void setAuthorization(int authorization)
  {
    this.authorization = authorization;
  }
  
  public void setBookId(int bookId)
  {
    this.bookId = bookId;
  }
  
  public void setFemale(boolean female)
  {
    this.female = female;
  }
  
  public void setLeaderCount(int leaderCount)
  {
    this.leaderCount = leaderCount;
  }
  
  public void setMonthRecommendTicket(int monthRecommendTicket)
  {
    this.monthRecommendTicket = monthRecommendTicket;
  }
  
  public void setMonthTicket(int monthTicket)
  {
    this.monthTicket = monthTicket;
  }
  
  public void setMonthTicketRank(int monthTicketRank)
  {
    this.monthTicketRank = monthTicketRank;
  }
  
  public void setTotalRecommendTicket(long totalRecommendTicket)
  {
    this.totalRecommendTicket = totalRecommendTicket;
  }
  
  public void setUserId(long userId)
  {
    this.userId = userId;
  }
  
  public void setUserMonthTicket(int userMonthTicket)
  {
    this.userMonthTicket = userMonthTicket;
  }
  
  public void setUserRecommendTicket(int userRecommendTicket)
  {
    this.userRecommendTicket = userRecommendTicket;
  }
  
  public void setUserScoreLevel(int userScoreLevel)
  {
    this.userScoreLevel = userScoreLevel;
  }
  
  public void setUserScoreLevelName(String userScoreLevelName)
  {
    this.userScoreLevelName = userScoreLevelName;
  }
  
  public void setUserScoreValue(int userScoreValue)
  {
    this.userScoreValue = userScoreValue;
  }
}
