/*
 * Summary of one book in an author's list: id, name, description, serial status, first-level
 * category id and name, word count and cover URL. Apart from `toString`, every member just stores
 * or returns a field.
 */
package com.telsavo.reader.net.response;

/**
 * 作者的书籍信息
 */
public class AuthorBook {

	private long bookId;
	private String bookName;
	private String description;
	/**
	 * 书籍状态
	 */
	private int serialStatus;
	/**
	 * 类别一级ID
	 */
	private long catePid;
	/**
	 * 类别一级名字
	 */
	private String catePname;
	/**
	 * 总字数
	 */
	private int totalWord;

	private String coverUrl;

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSerialStatus() {
		return serialStatus;
	}

	public void setSerialStatus(int serialStatus) {
		this.serialStatus = serialStatus;
	}

	public long getCatePid() {
		return catePid;
	}

	public void setCatePid(long catePid) {
		this.catePid = catePid;
	}

	public String getCatePname() {
		return catePname;
	}

	public void setCatePname(String catePname) {
		this.catePname = catePname;
	}

	/**
	 * The word count is an int here, but `Author.totalWord` is a long.
	 */
	public int getTotalWord() {
		return totalWord;
	}

	public void setTotalWord(int totalWord) {
		this.totalWord = totalWord;
	}

	/**
	 * String fields are wrapped in single quotes except `coverUrl`, which is printed bare. A null
	 * string shows as `null`.
	 */
	@Override
	public String toString() {
		return "AuthorBook{" + "bookId=" + bookId + ", bookName='" + bookName
				+ '\'' + ", description='" + description + '\''
				+ ", serialStatus=" + serialStatus + ", catePid=" + catePid
				+ ", catePname='" + catePname + '\'' + ", totalWord="
				+ totalWord + ", coverUrl=" + coverUrl + '}';
	}

}
