/*
 * Holds one red packet's data in public fields and derives display text from them. getTypeDesc
 * maps the numeric type to a label. The nickname methods prefer the single nickName field and fall
 * back to the nickNames list. A private needOpenRedPacket flag sits apart from the data fields and
 * is written only through openRedPacket.
 */
package com.telsavo.reader.net.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LuckyBean implements Serializable {

  private static final long serialVersionUID = -5363088470765073607L;

  public int chapterId;
  public int chapterType;
  public int currentUserParticipation;/** 目前已参与人数**/
  public int golden;
  public int id;
  public int isExpired;
  public int isRunOut;
  public int money; /** 个人当前抢到的金额 **/
  public int itemNum;

  public int type;
  public int runOutItem;
  public int flyType;
  public int grabbedMoney;/** 已抢金额 **/
  public int runOutTime;
  public int thresholdType;
  public int myPacketMoneyNum;
  public long centerOrder;
  public long createdTime;
  public long expiredTime;/** 过期时间 **/
  public long userId;/** 用户ID **/
  public String bookName;
  public String coverImg;
  public String flyMessage;
  public String message;
  public String nickName;/** 当前用户的NickName **/
  public List<String> topLuckyAvatars;
  public List<String> nickNames;//前三

  /**
   * Defaults to false; openRedPacket is its only writer and isNeedOpenRedPacket its only reader.
   */
  private boolean needOpenRedPacket;

  /**
   * These are the only type values getTypeDesc recognises.
   */
  private static final int LUCKY_TYPE_NORMAL = 1;//普通
  private static final int LUCKY_TYPE_MONTH_TICKET = 2;//月票
  private static final int LUCKY_TYPE_REC_TICKET = 3;//推荐票
  private static final int LUCKY_TYPE_SUBSCRIBE = 4;  //订阅

  public String bookCoverUrl;//书籍封面
  public int bookId;//书本id

  /**
   * Only the value 1 counts as golden; 0, 2 or any other value gives false.
   */
  public boolean isGolden() {
    return golden == 1;
  }

  /**
   * Returns null for any type outside 1 to 4, so callers must handle a missing label.
   */
  public String getTypeDesc() {
    if (type == LUCKY_TYPE_NORMAL) {
      return "普通红包";
    } else if (type == LUCKY_TYPE_MONTH_TICKET) {
      return "月票红包";
    } else if (type == LUCKY_TYPE_REC_TICKET) {
      return "推荐票红包";
    } else if (type == LUCKY_TYPE_SUBSCRIBE) {
      return "订阅红包";
    }
    return null;
  }

  public boolean isNeedOpenRedPacket() {
    return needOpenRedPacket;
  }

  /**
   * Despite its name, this only records the flag and does nothing else.
   */
  public void openRedPacket(boolean needOpenRedPacket) {
    this.needOpenRedPacket = needOpenRedPacket;
  }

  public long getCenterOrder() {
    return centerOrder;
  }

  public void setCenterOrder(long centerOrder) {
    this.centerOrder = centerOrder;
  }

  /**
   * Returns "" for a null or empty list and the sole entry for a one-item list. Otherwise it joins
   * distinct names in order and stops at three; for ["a","b","a","c","d"] it returns "a,b,c".
   */
  public String getMoreNickName() {
    if (nickNames == null || nickNames.size() == 0) {
      return "";
    }

    if (nickNames.size() == 1) {
      return nickNames.get(0);
    }

    // 去重后最多拼接三个昵称
    List<String> list = new ArrayList<String>();
    String nickName = "";
    for (int i = 0; i < nickNames.size(); i++) {
      if (!list.contains(nickNames.get(i))) {
        list.add(nickNames.get(i));
        // The first element is always new to the empty list, so only it gets no comma prefix.
        nickName += i == 0 ? nickNames.get(i) : "," + nickNames.get(i);
        if (list.size() == 3) {
          return nickName;
        }
      }
    }

    return nickName;
  }

  /**
   * A non-empty nickName wins; otherwise this falls back to the first list entry, or "" when the
   * list is null or empty.
   */
  public String getSingleNickName() {
    if (!TextUtils.isEmpty(nickName)) {
      return nickName;
    }

    if (nickNames == null || nickNames.size() == 0) {
      return "";
    }

    return nickNames.get(0);
  }

  /**
   * Picks the name the same way as getSingleNickName, then truncates long names to lenght-1
   * characters plus "..."; with lenght 5, "abcdefg" becomes "abcd...".
   */
  public String getSingleNickNameWithLenght(int lenght){
    if (!TextUtils.isEmpty(nickName)){
      return nickName.length()>lenght ? nickName.substring(0,lenght-1) + "..." :nickName;
    }
    if (nickNames == null || nickNames.size() == 0) {
      return "";
    }
    String singleNickName = nickNames.get(0);
    return singleNickName.length()>lenght ? singleNickName.substring(0,lenght-1) + "..." :singleNickName;

  }

}
