/*
 * Describes one entry in a reading history: the book, its sale status, the chapter last read and
 * when. It is Serializable, so it can travel through Java serialization. Accessors store and
 * return fields as given, except getBookInfo, which creates an empty BookBean on first use so
 * callers never get null.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ReadTrackBean implements Serializable {

	/**
	 * 正常状态的书籍
	 */
	public final static int BOOKSTATUS_NORMAL = 1;

	/**
	 * 禁售的书籍
	 */
	public final static int BOOKSTATUS_BANNED = 2;

	/**
	 * 作者
	 */
	private String authorName;

	private long bookId;

	/**
	 * Java serialization writes this nested object too, so BookBean has to be serializable
	 * whenever this field is set.
	 */
	private BookBean bookInfo;

	/**
	 * 书籍名称
	 */
	private String bookName;

	/**
	 * 书籍禁售状态,1:书籍正常，2：书籍已禁售
	 */
	private int bookStatus;

	/**
	 * 章节id
	 */
	private long chapterId;

	/**
	 * 章节名称
	 */
	private String chapterName;

	/**
	 * 封面url
	 */
	private String coverUrl;

	/**
	 * 最后一次阅读时间
	 */
	private long lastReadTime;

	/**
	 * Separate from bookName; nothing here keeps the two in step.
	 */
	private String name;

	/**
	 * 阅读记录的记录id
	 */
	private long recordId;

	private int type;

	public ReadTrackBean() {
		super();
	}

	public String getAuthorName() {
		return authorName;
	}

	public long getBookId() {
		return bookId;
	}

	/**
	 * The new empty BookBean is stored in the field, so later calls return that same object and
	 * any changes made to it stay on this bean.
	 */
	public BookBean getBookInfo() {
		if (bookInfo == null) {
			bookInfo = new BookBean();
		}
		return bookInfo;
	}

	public String getBookName() {
		return bookName;
	}

	public int getBookStatus() {
		return bookStatus;
	}

	public long getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public String getName() {
		return name;
	}

	public long getRecordId() {
		return recordId;
	}

	public int getType() {
		return type;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setBookInfo(BookBean bookInfo) {
		this.bookInfo = bookInfo;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookStatus(int bookStatus) {
		this.bookStatus = bookStatus;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
