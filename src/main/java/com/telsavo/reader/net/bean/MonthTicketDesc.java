/*
 * Holds month-ticket display values through plain accessors. Three values are strings, kept
 * exactly as given with no parsing into numbers.
 */
package com.telsavo.reader.net.bean;

public class MonthTicketDesc {

  private String donateTimes;
  private String monthTicketInfoTxt;
  private String monthTicketNum;
  /**
   * The only numeric field here; it defaults to 0 when never set, while the string fields default
   * to null.
   */
  private int userMonthTicketNum;

  public String getDonateTimes() {
    return donateTimes;
  }

  public String getMonthTicketInfoTxt() {
    return monthTicketInfoTxt;
  }

  public String getMonthTicketNum() {
    return monthTicketNum;
  }

  public int getUserMonthTicketNum() {
    return userMonthTicketNum;
  }

  public void setDonateTimes(String donateTimes) {
    this.donateTimes = donateTimes;
  }

  public void setMonthTicketInfoTxt(String monthTicketInfoTxt) {
    this.monthTicketInfoTxt = monthTicketInfoTxt;
  }

  public void setMonthTicketNum(String monthTicketNum) {
    this.monthTicketNum = monthTicketNum;
  }

  public void setUserMonthTicketNum(int userMonthTicketNum) {
    this.userMonthTicketNum = userMonthTicketNum;
  }
}
