package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包内容
 */
public class GiftBean implements Serializable {
	/**
	 * Fixed serialVersionUID; changing it breaks reading bags serialized before the change.
	 */
	private static final long serialVersionUID = -8691709052189295571L;

	/** 礼包内容列表 */
	private List<GiftContent> gifts;
	
	/** 礼包类型（1、书籍礼包2、活动礼包3、系统礼包） */
	private int bagType;
	/** 礼包分类（1、实物礼包2、虚拟礼包） */
	private int bagCategory;
	/** 书籍ID、储值ID */
	private long giftBagBindId;
	/** 礼包名称 */
	private String bagName;
	/** 是否过期（0、未过期1、过期） */ 
	private int isExceed;
	/** 过期时间文案 */
	private String exceedTime;
	/** 总页数 */
	private int pageCount;
	/** 是否已读 */
	private int isRead;
	/** 是否已领取（0、未领取2、领取）  */
	private int isOpen;
	
	/**
	 * @return gifts 礼包内容列表
	 */
	public List<GiftContent> getGifts() {
		return gifts;
	}
	/**
	 * @param gifts 礼包内容列表
	 */
	public void setGifts(List<GiftContent> gifts) {
		this.gifts = gifts;
	}
	/**
	 * @return bagType 礼包类型（1、书籍礼包2、活动礼包3、系统礼包）
	 */
	public int getBagType() {
		return bagType;
	}
	/**
	 * @param bagType 礼包类型（1、书籍礼包2、活动礼包3、系统礼包）
	 */
	public void setBagType(int bagType) {
		this.bagType = bagType;
	}
	/**
	 * @return giftBagBindId 书籍ID、储值ID
	 */
	public long getGiftBagBindId() {
		// Holds either a book ID or a stored-value ID, and the value alone does not say which.
		return giftBagBindId;
	}
	/**
	 * @param giftBagBindId 书籍ID、储值ID 
	 */
	public void setGiftBagBindId(long giftBagBindId) {
		this.giftBagBindId = giftBagBindId;
	}
	/**
	 * @return bagName 礼包名称
	 */
	public String getBagName() {
		return bagName;
	}
	/**
	 * @param bagName 礼包名称
	 */
	public void setBagName(String bagName) {
		this.bagName = bagName;
	}
	/**
	 * @return isExceed 是否过期
	 */
	public int getIsExceed() {
		// Per the field comment 0 is not expired and 1 is expired.
		return isExceed;
	}
	/**
	 * @param isExceed 是否过期
	 */
	public void setIsExceed(int isExceed) {
		this.isExceed = isExceed;
	}
	/**
	 * @return exceedTime 过期时间
	 */
	public String getExceedTime() {
		// Display text for the expiry. It is a String here, while GiftCenterOpenBean keeps
		// exceedTime as a long.
		return exceedTime;
	}
	/**
	 * @param exceedTime 过期时间
	 */
	public void setExceedTime(String exceedTime) {
		this.exceedTime = exceedTime;
	}
	/**
	 * @return isOpen 是否领取
	 */
	public int getIsOpen() {
		// Per the field comment 0 is unclaimed and 2 is claimed, so a claimed bag reads 2, not 1.
		return isOpen;
	}
	/**
	 * @param isOpen 是否领取
	 */
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public int getBagCategory() {
		return bagCategory;
	}
	public void setBagCategory(int bagCategory) {
		this.bagCategory = bagCategory;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	
}
