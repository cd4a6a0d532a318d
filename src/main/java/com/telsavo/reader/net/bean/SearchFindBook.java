/*
 * Serializable bean for one book entry in search-find results, holding a cover string, a long book
 * id, the catePname string and a title. Each value is read and written through plain getters and
 * setters with no validation, and the id is 0 until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class SearchFindBook implements Serializable {	
	
	private static final long serialVersionUID = -2333625434486452292L;
	
	private String bookCover;
	private long bookId;
	private String catePname;
	private String title;
	
	public String getBookCover() {
		return bookCover;
	}
	public long getBookId() {
		return bookId;
	}
	public String getCatePname() {
		return catePname;
	}
	public String getTitle() {
		return title;
	}
	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public void setCatePname(String catePname) {
		this.catePname = catePname;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
