/*
 * Serializable result of opening a gift bag, holding a book id, the bag type, an expiry as a long
 * and the related BookBean. The book accessors are named getBookBean and setBookBean, but they
 * read and write the field apiBook, so the field name and the accessor names differ.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class GiftCenterOpenBean implements Serializable {
	private int bookId;
	private int bagType;
	private BookBean apiBook;
	private long exceedTime;

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getBagType() {
		return bagType;
	}

	public void setBagType(int bagType) {
		this.bagType = bagType;
	}

	public long getExceedTime() {
		return exceedTime;
	}

	public void setExceedTime(long exceedTime) {
		this.exceedTime = exceedTime;
	}

	public BookBean getBookBean() {
		return apiBook;
	}

	public void setBookBean(BookBean apiBook) {
		this.apiBook = apiBook;
	}

}
