/*
 * An author entry in API search results, held as public fields for pseudonym, user id, books,
 * image views and profile text; unlike its neighbours, it is not Serializable.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

/**
 * API搜索结果中的作者信息
 */
public class SearchResultApiAuthor {

	public String pseudonym;
	public long userId;
	public List<SearchResultBookBean> books;
	public List<ApiImgView> authorImgView;
	public int isAuthorizationAuthor;
	public String coverUrl;
	public String description;

}
