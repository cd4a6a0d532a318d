/*
 * Describes one batch of chapters with its name, start and end chapter, total price, purchase
 * counts and a selection flag. Every setter stores its value as given, and no method derives one
 * field from another.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class OrderBatchListBean implements Serializable {

	private String displayName; // 第一批，最后一批
	private String startChapterName;// 开始章节名称
	private String endChapterName;
	private long startChapterId;

	/**
	 * Held as a float and not computed from any per-chapter price or count in this class.
	 */
	private float chapterTotalPrice;
	// 已经购买多少章
	private int orderedCount;
	// 批次的总章节数
	private int chapterCount;
	// 还需要购买多少章
	private int needBuyCount;
	// 是否已选中（仅界面使用）
	private boolean check;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getStartChapterName() {
		return startChapterName;
	}

	public void setStartChapterName(String startChapterName) {
		this.startChapterName = startChapterName;
	}

	public String getEndChapterName() {
		return endChapterName;
	}

	public void setEndChapterName(String endChapterName) {
		this.endChapterName = endChapterName;
	}

	public long getStartChapterId() {
		return startChapterId;
	}

	public void setStartChapterId(long startChapterId) {
		this.startChapterId = startChapterId;
	}

	public float getChapterTotalPrice() {
		return chapterTotalPrice;
	}

	public void setChapterTotalPrice(float chapterTotalPrice) {
		this.chapterTotalPrice = chapterTotalPrice;
	}

	public int getOrderedCount() {
		return orderedCount;
	}

	public void setOrderedCount(int orderedCount) {
		this.orderedCount = orderedCount;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public int getNeedBuyCount() {
		return needBuyCount;
	}

	/**
	 * Stored as given, not worked out from chapterCount and orderedCount. A caller that changes
	 * one of the three counts must update the others itself.
	 */
	public void setNeedBuyCount(int needBuyCount) {
		this.needBuyCount = needBuyCount;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * check is not transient, so a selection set here is written out with the object by Java
	 * serialization.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}

}
