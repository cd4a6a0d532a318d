/*
 * Holds an author's profile as plain fields: identity and text fields (id, pen name, highlighted
 * pen name, description, cover), work totals, follower and following counts, int flags such as
 * teacherMark and godMark alongside URL strings with related names, a level tag image and a list
 * of related authors. Every field has a getter and a setter with no checks, so values read back
 * exactly as stored, and unset ones keep the Java defaults of 0, false or null.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class Author {

  /** 作者简介 */
  private String description;
  /** 作者id */
  private long userId;
  /** 头像地址 */
  private String coverUrl;
  /** 作者昵称 */
  private String pseudonym;
  /** 作品字数 */
  private long totalWord;
  /** 作品数量 */
  private int totalBook;
  /** 作者类型:1：普通作家 2：签约作家 */
  private int authorType;
  /** 作家昵称爆光后的 昵称 */
  private String pseudonymHighLight;

  /**
   * teacherMarkUrl is an independent string field; setting teacherMark neither fills nor clears
   * it.
   */
  private String teacherMarkUrl;
  /**
   * showMilestone, teacherMark, isAuthorizationAuthor, hasBaiKe and godMark are ints rather than
   * booleans, so callers test them against numeric codes; an unset one reads as 0.
   */
  private int showMilestone;
  private int teacherMark;
  private String authorizationAuthorUrl;
  private int isAuthorizationAuthor;
  /**
   * newLevel is separate from authorType, which holds the 1/2 author kind noted above; the two are
   * set independently and stored as given.
   */
  private int newLevel;
  /**
   * An image descriptor with a URL and pixel sizes; it is null when never set, so check it before
   * reading its dimensions.
   */
  private ApiImgView authorLevelTag;
  private long followerNum;
  /**
   * A long day count stored as given; no derivation from dates happens here.
   */
  private long authorBookDays;
  /**
   * Null, not an empty list, until set. The setter keeps the caller's list reference, so later
   * changes made to that list show here.
   */
  private List<RelatedAuthor> relatedAuthorList;
  private int hasBaiKe;
  /**
   * Set apart from followerNum; the two counts are written separately, and nothing keeps them in
   * step.
   */
  private long followingUserNum;
  /** 作者隐私状态 */
  private int authorPrivacyStatus ;

  /**
   * The only boolean field; its getter follows the JavaBean is-prefix and is named
   * isHasFollowThisAuthor.
   */
  private boolean hasFollowThisAuthor;

  /**
   * godMark and godMarkUrl are independent fields; setting one does not fill or clear the other.
   */
  private int godMark;
  private String godMarkUrl;

  public long getAuthorBookDays() {
    return authorBookDays;
  }

  public ApiImgView getAuthorLevelTag() {
    return authorLevelTag;
  }

  public int getAuthorPrivacyStatus() {
    return authorPrivacyStatus;
  }

  public int getAuthorType() {
    return authorType;
  }

  public String getAuthorizationAuthorUrl() {
    return authorizationAuthorUrl;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  /**
   * 作者简介
   *
   * @return
   */
  public String getDescription() {
    return description;
  }

  public long getFollowerNum() {
    return followerNum;
  }

  public long getFollowingUserNum() {
    return followingUserNum;
  }

  public int getGodMark() {
    return godMark;
  }

  public String getGodMarkUrl() {
    return godMarkUrl;
  }

  public int getHasBaiKe() {
    return hasBaiKe;
  }

  public int getIsAuthorizationAuthor() {
    return isAuthorizationAuthor;
  }

  public int getNewLevel() {
    return newLevel;
  }

  /**
   * 作者昵称
   *
   * @return
   */
  public String getPseudonym() {
    return pseudonym;
  }

  /**
   * 作家昵称爆光后的 昵称
   */
  public String getPseudonymHighLight() {
    return pseudonymHighLight;
  }

  public List<RelatedAuthor> getRelatedAuthorList() {
    return relatedAuthorList;
  }

  public int getShowMilestone() {
    return showMilestone;
  }

  public int getTeacherMark() {
    return teacherMark;
  }

  public String getTeacherMarkUrl() {
    return teacherMarkUrl;
  }

  public int getTotalBook() {
    return totalBook;
  }

  /**
   * 作品字数
   *
   * @return
   */
  public long getTotalWord() {
    return totalWord;
  }

  public long getUserId() {
    return userId;
  }

  public boolean isHasFollowThisAuthor() {
    return hasFollowThisAuthor;
  }

  public void setAuthorBookDays(long authorBookDays) {
    this.authorBookDays = authorBookDays;
  }

  public void setAuthorLevelTag(ApiImgView authorLevelTag) {
    this.authorLevelTag = authorLevelTag;
  }

  public void setAuthorPrivacyStatus(int authorPrivacyStatus) {
    this.authorPrivacyStatus = authorPrivacyStatus;
  }

  public void setAuthorType(int authorType) {
    this.authorType = authorType;
  }

  public void setAuthorizationAuthorUrl(String authorizationAuthorUrl) {
    this.authorizationAuthorUrl = authorizationAuthorUrl;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setFollowerNum(long followerNum) {
    this.followerNum = followerNum;
  }

  public void setFollowingUserNum(long followingUserNum) {
    this.followingUserNum = followingUserNum;
  }

  public void setGodMark(int godMark) {
    this.godMark = godMark;
  }

  public void setGodMarkUrl(String godMarkUrl) {
    this.godMarkUrl = godMarkUrl;
  }

  public void setHasBaiKe(int hasBaiKe) {
    this.hasBaiKe = hasBaiKe;
  }

  public void setHasFollowThisAuthor(boolean hasFollowThisAuthor) {
    this.hasFollowThisAuthor = hasFollowThisAuthor;
  }

  public void setIsAuthorizationAuthor(int isAuthorizationAuthor) {
    this.isAuthorizationAuthor = isAuthorizationAuthor;
  }

  public void setNewLevel(int newLevel) {
    this.newLevel = newLevel;
  }

  public void setPseudonym(String pseudonym) {
    this.pseudonym = pseudonym;
  }

  public void setPseudonymHighLight(String pseudonymHighLight) {
    this.pseudonymHighLight = pseudonymHighLight;
  }

  public void setRelatedAuthorList(List<RelatedAuthor> relatedAuthorList) {
    this.relatedAuthorList = relatedAuthorList;
  }

  public void setShowMilestone(int showMilestone) {
    this.showMilestone = showMilestone;
  }

  public void setTeacherMark(int teacherMark) {
    this.teacherMark = teacherMark;
  }

  public void setTeacherMarkUrl(String teacherMarkUrl) {
    this.teacherMarkUrl = teacherMarkUrl;
  }

  public void setTotalBook(int totalBook) {
    this.totalBook = totalBook;
  }

  public void setTotalWord(long totalWord) {
    this.totalWord = totalWord;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    // Covers only the eight profile fields from description through pseudonymHighLight, so two
    // authors that differ only in counts, marks or lists print alike.
    return "Author{" + "description='" + description + '\'' + ", userId=" + userId + ", coverUrl='"
        + coverUrl + '\'' + ", pseudonym='" + pseudonym + '\'' + ", totalWord=" + totalWord
        + ", totalBook=" + totalBook + ", authorType=" + authorType + ", pseudonymHighLight='"
        + pseudonymHighLight + '\'' + '}';
  }
}
