/*
 * Author profile data: description, user id, cover URL, pseudonym, word and book totals, and
 * author type. It also holds a list of `AuthorBook` entries and a highlighted copy of the
 * pseudonym. Every member is a plain getter or setter except `toString`, which prints all fields.
 */
package com.telsavo.reader.net.response;

import java.util.List;

/**
 * 作者信息
 */
public class Author {

	private String description;
	private long userId;
	private String coverUrl;
	private String pseudonym;
	/**
	 * The total word count is a long here, while each `AuthorBook` stores its own count as an int.
	 */
	private long totalWord;
	private int totalBook;
	/**
	 * 作者身份，2为官方，其他为普通
	 */
	private int authorType;
	/**
	 * The list can be null if the data has no books; no empty list is put in its place.
	 */
	private List<AuthorBook> authorBookViewList;

	/**
	 * 作者名字关键字高亮处理
	 */
	private String pseudonymHighLight;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getPseudonym() {
		return pseudonym;
	}

	public void setPseudonym(String pseudonym) {
		this.pseudonym = pseudonym;
	}

	public long getTotalWord() {
		return totalWord;
	}

	public void setTotalWord(long totalWord) {
		this.totalWord = totalWord;
	}

	public int getTotalBook() {
		return totalBook;
	}

	public void setTotalBook(int totalBook) {
		this.totalBook = totalBook;
	}

	/**
	 * The raw int is returned as is; deciding whether the author is official (value 2) is left to
	 * the caller.
	 */
	public int getAuthorType() {
		return authorType;
	}

	public void setAuthorType(int authorType) {
		this.authorType = authorType;
	}

	public List<AuthorBook> getAuthorBookViewList() {
		return authorBookViewList;
	}

	public void setAuthorBookViewList(List<AuthorBook> authorBookViewList) {
		this.authorBookViewList = authorBookViewList;
	}

	public String getPseudonymHighLight() {
		return pseudonymHighLight;
	}

	public void setPseudonymHighLight(String pseudonymHighLight) {
		this.pseudonymHighLight = pseudonymHighLight;
	}

	/**
	 * `authorBookViewList` is printed through the list's own `toString`, which calls
	 * `AuthorBook.toString` for each entry. A null list prints as `null`.
	 */
	@Override
	public String toString() {
		return "Author{" + "description='" + description + '\''
				+ ", userId=" + userId + ", coverUrl='" + coverUrl + '\''
				+ ", pseudonym='" + pseudonym + '\'' + ", totalWord="
				+ totalWord + ", totalBook=" + totalBook + ", authorType="
				+ authorType + ", authorBookViewList="
				+ authorBookViewList + ", pseudonymHighLight='"
				+ pseudonymHighLight + '\'' + '}';
	}
}
