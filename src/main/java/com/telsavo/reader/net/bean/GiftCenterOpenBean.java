package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 我的礼包 中心-领取的书籍
 */
public class GiftCenterOpenBean implements Serializable{
	private static final long serialVersionUID = -755983695192702215L;
	
	/** 书id */
	private int bookId;
	/** 过期时间 */
	private long exceedTime;
	/** 书籍信息 */
	private BookBean apiBook;
	/** 礼包类型（1、书籍礼包2、活动礼包3、系统礼包） */
	private int bagType;
	
	/**
	 * @return 书id
	 */
	public int getBookId() {
		// bookId is an int here, unlike the long book ids in the other beans.
		return bookId;
	}
	/**
	 * @param bookId 书id
	 */
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	/**
	 * @return 书籍信息
	 */
	public BookBean getBookBean() {
		// Accessors are named BookBean but read and write the field apiBook.
		return apiBook;
	}
	/**
	 * @param apiBook 书籍信息
	 */
	public void setBookBean(BookBean apiBook) {
		this.apiBook = apiBook;
	}
	/**
	 * @return exceedTime 过期时间
	 */
	public long getExceedTime() {
		// A long here, unlike the String exceedTime in GiftBean.
		return exceedTime;
	}
	/**
	 * @param exceedTime 过期时间
	 */
	public void setExceedTime(long exceedTime) {
		this.exceedTime = exceedTime;
	}
	/**
	 * @return bagType 礼包类型（1、书籍礼包2、活动礼包3、系统礼包）
	 */
	public int getBagType() {
		return bagType;
	}
	/**
	 * @param bagType  礼包类型（1、书籍礼包2、活动礼包3、系统礼包）
	 */
	public void setBagType(int bagType) {
		this.bagType = bagType;
	}
	
}
