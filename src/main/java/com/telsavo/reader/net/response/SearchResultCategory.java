/*
 * Category section of a search result: its id, plain and highlighted names, and the matching
 * books.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.SearchResultBookBean;

import java.util.List;

public class SearchResultCategory
{
  public long cateId;
  public String cateName;
  public String cateNameHighLight;
  public List<SearchResultBookBean> dataList;
}
