/*
 * Wraps a page of AppMessage entries together with a mark string, both stored and returned as
 * given; the list is null, not empty, until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class AppMessageNetBean implements Serializable {
  private static final long serialVersionUID = -3508330177456174950L;

  private String mark;

  private List<AppMessage> msgList;

  /** 标记 */
  public String getMark() {
    return mark;
  }

  public void setMark(String mark) {
    this.mark = mark;
  }

  /** 网路获取的动态 */
  public List<AppMessage> getMsgList() {
    return msgList;
  }

  public void setMsgList(List<AppMessage> msgList) {
    this.msgList = msgList;
  }
}
