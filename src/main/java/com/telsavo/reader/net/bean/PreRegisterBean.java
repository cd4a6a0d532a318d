/*
 * Carries an int flag and a ResultAccountBean userinfo through plain getters and setters, with no
 * logic of its own.
 */
package com.telsavo.reader.net.bean;

public class PreRegisterBean {

  private int flag;
  private ResultAccountBean userinfo;

  public int getFlag() {
    return flag;
  }

  public ResultAccountBean getUserinfo() {
    return userinfo;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setUserinfo(ResultAccountBean userinfo) {
    this.userinfo = userinfo;
  }
}
