/*
 * Serializable page of SearchResultBookBean items, with hasNext and pageNum to drive paging
 * through further pages.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.SearchResultBookBean;

import java.io.Serializable;
import java.util.List;

public class SearchResultAuthorResponse
  implements Serializable
{
  public List<SearchResultBookBean> dataList;
  public boolean hasNext;
  public int pageNum;
}
