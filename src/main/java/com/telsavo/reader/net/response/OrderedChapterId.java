/*
 * Pairs an int book id with all chapter ids held in one String. Nothing here splits or parses that
 * String.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class OrderedChapterId implements Serializable {
	private int bookId;
	private String chapterIds;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getChapterIds() {
		return chapterIds;
	}

	public void setChapterIds(String chapterIds) {
		this.chapterIds = chapterIds;
	}

}
