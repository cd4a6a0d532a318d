/*
 * Represents one app message with sender and receiver details, a type code, text, a creation time
 * in seconds, optional images and an optional link button. The link text, link URL and page module
 * are trimmed by their getters, while their setters store them untouched. hasLinkAction decides
 * whether the button acts. The deprecated jump-named methods forward to the link-named ones, so
 * older callers see the same values.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppMessage implements Serializable {

  private static final long serialVersionUID = -3005427644357471207L;
  /**
   * 发信人Id 0表示小编发的通知
   */
  private long fromUserId;
  /** 发信人昵称 */
  private String fromUserNickName;
  /** 发信人头像地址 */
  private String fromUserCoverImg;
  /**
   * 0-普通, 1-加V，2-升级，3-官方公告
   */
  private int type;
  /** 消息内容 */
  private String message;

  /** 创建时间，精确 到秒 */
  private long createTime;
  /** 收信人Id */
  private long toUserId;
  /** 收信人昵称 */
  private String toUserNickName;
  /** 收信人头像地址 */
  private String toUserCoverImg;

  /** 限流提示 */
  private String title;

  /**
   * 作家标记 当系统消息中 type = 3 时 使用 1：普通作家 2：签约作家
   */
  private int authorFlag;
  /** 按钮内容 */
  @SerializedName(value = "linkText", alternate = "linktext")
  private String linkText;
  /** 跳转协议 */
  @SerializedName(value = "linkURL", alternate = {"linkUrl", "linkurl"})
  private String linkURL;
  /** 页面主键 */
  @SerializedName(value = "pageModule", alternate = "page_module")
  private String pageModule;

  /**
   * 配图外链地址集合
   */
  private List<String> imageList;

  /**
   * 按钮所代表的事件是否开启
   */
  public boolean hasLinkAction() {
    // Tests the raw field, not getLinkURL(). A URL made only of spaces counts as empty, so "  "
    // gives false while " x " gives true.
    return !isEmpty(linkURL);
  }

  /**
   * Null, an empty string, and a string holding only whitespace or control characters (anything
   * trim() removes) all count as empty.
   */
  private boolean isEmpty(String str) {
    return null == str || str.trim().length() == 0;
  }

  public long getFromUserId() {
    return fromUserId;
  }

  public void setFromUserId(long fromUserId) {
    this.fromUserId = fromUserId;
  }

  public String getFromUserNickName() {
    return fromUserNickName;
  }

  public void setFromUserNickName(String fromUserNickName) {
    this.fromUserNickName = fromUserNickName;
  }

  public String getFromUserCoverImg() {
    return fromUserCoverImg;
  }

  public void setFromUserCoverImg(String fromUserCoverImg) {
    this.fromUserCoverImg = fromUserCoverImg;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public long getToUserId() {
    return toUserId;
  }

  public void setToUserId(long toUserId) {
    this.toUserId = toUserId;
  }

  public String getToUserNickName() {
    return toUserNickName;
  }

  public void setToUserNickName(String toUserNickName) {
    this.toUserNickName = toUserNickName;
  }

  public String getToUserCoverImg() {
    return toUserCoverImg;
  }

  public void setToUserCoverImg(String toUserCoverImg) {
    this.toUserCoverImg = toUserCoverImg;
  }

  public int getAuthorFlag() {
    return authorFlag;
  }

  public void setAuthorFlag(int authorFlag) {
    this.authorFlag = authorFlag;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPageModule() {
    // Trims on every read, for example " home " comes back as "home"; null stays null rather than
    // becoming an empty string.
    return pageModule == null ? null : pageModule.trim();
  }

  public void setPageModule(String pageModule) {
    this.pageModule = pageModule;
  }

  /**
   * 按钮内容
   */
  public String getLinkText() {
    // An all-space value trims to an empty string, not to null, so a caller checking for a usable
    // label must test length as well as null.
    return linkText == null ? null : linkText.trim();
  }

  public void setLinkText(String linkText) {
    this.linkText = linkText;
  }

  /**
   * 跳转协议
   */
  public String getLinkURL() {
    // Returns the trimmed value of the same field hasLinkAction tests, so whenever hasLinkAction()
    // is true this returns a non-empty string.
    return linkURL == null ? null : linkURL.trim();
  }

  public void setLinkURL(String linkURL) {
    this.linkURL = linkURL;
  }

  /** @return 按钮所代表的事件是否开启 */
  @Deprecated
  public boolean isJumpEnabled() {
    // Kept as an alias; it gives exactly the hasLinkAction() result.
    return hasLinkAction();
  }

  /** @return 按钮内容 */
  @Deprecated
  public String getJumpText() {
    return getLinkText();
  }

  @Deprecated
  public void setJumpText(String jumpText) {
    // Goes through setLinkText, so a value written under the old name is read back trimmed by
    // either getter.
    setLinkText(jumpText);
  }

  /** @return 跳转协议 */
  @Deprecated
  public String getJumpProtocol() {
    return getLinkURL();
  }

  @Deprecated
  public void setJumpProtocol(String jumpProtocol) {
    // Stores into linkURL, which also changes what hasLinkAction() and isJumpEnabled() report.
    setLinkURL(jumpProtocol);
  }

  public List<String> getImageList() {
    return imageList;
  }

  public void setImageList(List<String> imageList) {
    this.imageList = imageList;
  }

  @Override
  public String toString() {
    // Prints the raw stored fields, so link text, URL and page module appear untrimmed, unlike the
    // values their getters return.
    return "AppMessage{" + "fromUserId=" + fromUserId + ", fromUserNickName='" + fromUserNickName
        + '\'' + ", fromUserCoverImg='" + fromUserCoverImg + '\'' + ", type=" + type + ", message='"
        + message + '\'' + ", createTime=" + createTime + ", toUserId=" + toUserId
        + ", toUserNickName='" + toUserNickName + '\'' + ", toUserCoverImg='" + toUserCoverImg
        + '\'' + ", linkText='" + linkText + '\'' + ", linkURL='" + linkURL + '\''
        + ", pageModule='" + pageModule + '\'' + ", imageList='" + imageList + '\'' + '}';
  }
}
