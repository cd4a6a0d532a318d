/*
 * Carries one reward entry: a book's id, name and cover, a publisher name, a reward id and
 * amounts, a time description and the text, image and link of a jump target, each stored through
 * plain getters and setters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * Plain bean with a Serializable marker, so like the neighbouring beans it can be written
 * with Java serialization.
 */
public class Reward implements Serializable {
	/**
	 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding
	 * or renaming a field changes it and makes previously serialized instances unreadable.
	 */
	private String bookCoverUrl;
	private int bookId;
	private String bookName;
	private String jumpImageUrl;
	private String jumpTxt;
	private String jumpUrl;
	private String publisherName;
	/**
	 * remainingAmount is a String while rewardPerTicket is an int; the remaining amount is kept as
	 * text, never converted, and no arithmetic here links the two.
	 */
	private String remainingAmount;
	private String rewardId;
	private int rewardPerTicket;
	private String timeDesc;


	public String getBookCoverUrl() {
		return bookCoverUrl;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}
	public String getJumpImageUrl() {
		return jumpImageUrl;
	}
	public String getJumpTxt() {
		return jumpTxt;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
	public String getPublisherName() {
		return publisherName;
	}

	public String getRemainingAmount() {
		return remainingAmount;
	}

	public String getRewardId() {
		return rewardId;
	}

	public int getRewardPerTicket() {
		return rewardPerTicket;
	}

	public String getTimeDesc() {
		return timeDesc;
	}

	public void setBookCoverUrl(String bookCoverUrl) {
		this.bookCoverUrl = bookCoverUrl;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setJumpImageUrl(String jumpImageUrl) {
		this.jumpImageUrl = jumpImageUrl;
	}
	public void setJumpTxt(String jumpTxt) {
		this.jumpTxt = jumpTxt;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	public void setRemainingAmount(String remainingAmount) {
		this.remainingAmount = remainingAmount;
	}
	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}
	public void setRewardPerTicket(int rewardPerTicket) {
		this.rewardPerTicket = rewardPerTicket;
	}
	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}
	
}
