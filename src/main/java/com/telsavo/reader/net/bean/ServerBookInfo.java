/*
 * Pairs a server-side BookBean with a user's shelf data: the time it was shelved, kept as an
 * unparsed String, and the id and name of the last chapter read.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 服务器返回的用户书本信息
 */
public class ServerBookInfo implements Serializable {

	private BookBean bookInfo;
	/**
	 * 加书架时间
	 */
	private String addShelfTime;
	private int readChapterId;
	private String readChapterName;

	/**
	 * Leaves bookInfo and the strings null and readChapterId 0 until the setters run.
	 */
	public ServerBookInfo() {
	}

	public String getAddShelfTime() {
		return addShelfTime;
	}

	public BookBean getBookInfo() {
		return bookInfo;
	}

	public int getReadChapterId() {
		return readChapterId;
	}

	public String getReadChapterName() {
		return readChapterName;
	}

	public void setAddShelfTime(String addShelfTime) {
		this.addShelfTime = addShelfTime;
	}

	public void setBookInfo(BookBean bookInfo) {
		this.bookInfo = bookInfo;
	}

	public void setReadChapterId(int readChapterId) {
		this.readChapterId = readChapterId;
	}

	public void setReadChapterName(String readChapterName) {
		this.readChapterName = readChapterName;
	}

	/**
	 * Stores each argument as given with no checks; bookInfo is kept by reference, so later
	 * changes to that BookBean show through getBookInfo().
	 */
	public ServerBookInfo(BookBean bookInfo,String addShelfTime,
						  int readChapterId,String readChapterName) {
		this.bookInfo = bookInfo;
		this.addShelfTime = addShelfTime;
		this.readChapterId = readChapterId;
		this.readChapterName = readChapterName;
	}
    
}
