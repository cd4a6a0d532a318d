/*
 * Tag section of a search result: plain and highlighted tag names plus the books matched under it.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.SearchResultBookBean;

import java.util.List;

public class SearchResultTag
{
  public List<SearchResultBookBean> dataList;
  public String tagName;
  public String tagNameHighLight;
}
