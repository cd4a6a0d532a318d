/*
 * Aggregate search result: one page of books plus optional author, category, forum, tag and
 * special-match sections. hasNext and pageNum carry the paging state for the book list.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.SearchResultBookBean;

import java.io.Serializable;
import java.util.List;

public class SearchResultBookResponse
  implements Serializable
{
  public SearchResultApiAuthor authorView;
  public List<SearchResultBookBean> bookList;
  public SearchResultCategory cate;
  public SearchResultForum forum;
  public boolean hasNext;
  public int pageNum;
  public SearchSpecialResultBookBean special;
  public SearchResultTag tag;
}
