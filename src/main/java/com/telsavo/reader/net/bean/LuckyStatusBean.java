/*
 * Holds red packet status: counts, LuckyBean entries for grabbable, latest and new packets, a
 * global list, favourite book ids and a time value. Several accessors use names that differ from
 * their fields. clone builds a new instance field by field.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class LuckyStatusBean {
  public int canGrabNum;/**可抢的个人红包数量 **/
  public int latestBigNum;
  public int lastestNormalNum;
  public int newBigNum;
  public int newNormalNum;

  public LuckyBean canGrabNormal;/** 可以抢获取到的个人红包 **/
  public LuckyBean latestBig;
  public LuckyBean latestNormal;
  public LuckyBean newBig;
  public LuckyBean newNormal;

  public List<LuckyBean> newGlobalBigList;
  public List<Long> favoriteBooks;
  public long currentTime;

  /**
   * Returns newNormalNum, not a field named after "small".
   */
  public int getNewSmallNums(){
    return newNormalNum;
  }

  public int getNewBigNum(){
    return newBigNum;
  }

  /**
   * Returns canGrabNormal, and getNum below returns canGrabNum.
   */
  public LuckyBean getLuckyBean(){
    return canGrabNormal;
  }

  public long getCurrentTime(){
    return currentTime;
  }


  public int getNum(){
    return canGrabNum;
  }

  public void setCanGrabNum(int num){
    canGrabNum = num;
  }


  public LuckyBean getNewBigLuckyBean(){
    return newBig;
  }
  public void setNewBigLuckyBean(LuckyBean bean){
    newBig = bean;
  }

  public LuckyBean getNewSmallLuckyBean(){
    return newNormal;
  }

  public List<LuckyBean> getNewGlobalBigList(){
    return newGlobalBigList;
  }

  public List<Long> getFavoriteBooks(){
    return favoriteBooks;
  }

  public void setFavoriteBooks(List<Long> bookIds){
    favoriteBooks = bookIds;
  }


  /**
   * Copies all thirteen fields without calling super.clone, so it works without Cloneable. The
   * copy is shallow: it shares the same LuckyBean objects and lists, and changes to those show up
   * in both beans.
   */
  @Override
  public LuckyStatusBean clone(){
    LuckyStatusBean bean = new LuckyStatusBean();
    bean.currentTime = currentTime;

    bean.newBigNum = newBigNum;
    bean.newBig = newBig;

    bean.latestBigNum = latestBigNum;
    bean.latestBig = latestBig;

    bean.canGrabNormal = canGrabNormal;
    bean.canGrabNum = canGrabNum;

    bean.newGlobalBigList = newGlobalBigList;

    bean.newNormal = newNormal;
    bean.newNormalNum = newNormalNum;

    bean.latestNormal = latestNormal;
    bean.lastestNormalNum = lastestNormalNum;

    bean.favoriteBooks = favoriteBooks;
    return bean;
  }
}
