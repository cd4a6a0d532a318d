/*
 * Holds one page of GiftRealityBean items and an int next-page flag that hasNext turns into a
 * boolean.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体礼包
 */
public class GiftCenterRealityInitResponse implements Serializable {

	private static final long serialVersionUID = 1942016338929012997L;
	private int hasNext;
	private List<GiftRealityBean> itemList;

	public List<GiftRealityBean> getItemList() {
		return itemList;
	}

	/**
	 * True only when the flag is exactly 1, so the default 0 reads as no next page.
	 */
	public boolean hasNext() {
		return hasNext==1;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public void setItemList(List<GiftRealityBean> itemList) {
		this.itemList = itemList;
	}
}
