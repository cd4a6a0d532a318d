/*
 * Serializable record of one gift bag, with private fields read and written through getter and
 * setter pairs that do no checks or conversions. Instances make up the page list in
 * GiftCenterInitResponse. The read, open and expiry states are held as ints rather than booleans,
 * so callers compare them against numeric values. The bind id is a long, while the bag's expiry is
 * kept as text.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.GiftContent;

import java.io.Serializable;
import java.util.List;

public class GiftBean implements Serializable {
	private int bagType;
	private int isRead;
	private int isOpen;
	private int isExceed;
	private String bagName;
	private int bagCategory;
	/**
	 * Expiry kept as a String here, while GiftCenterOpenBean keeps its expiry as a long, so moving
	 * a value between the two requires parsing or formatting.
	 */
	private String exceedTime;
	private int pageCount;
	private long giftBagBindId;
	private List<GiftContent> gifts;

	public long getGiftBagBindId() {
		return giftBagBindId;
	}

	public void setGiftBagBindId(long giftBagBindId) {
		this.giftBagBindId = giftBagBindId;
	}

	public String getBagName() {
		return bagName;
	}

	public void setBagName(String bagName) {
		this.bagName = bagName;
	}
	public int getBagType() {
		return bagType;
	}

	public void setBagType(int bagType) {
		this.bagType = bagType;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getIsExceed() {
		return isExceed;
	}

	public void setIsExceed(int isExceed) {
		this.isExceed = isExceed;
	}

	public String getExceedTime() {
		return exceedTime;
	}

	public void setExceedTime(String exceedTime) {
		this.exceedTime = exceedTime;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it by a caller show up in
	 * this bean.
	 */
	public List<GiftContent> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftContent> gifts) {
		this.gifts = gifts;
	}

	public int getBagCategory() {
		return bagCategory;
	}

	public void setBagCategory(int bagCategory) {
		this.bagCategory = bagCategory;
	}
}
