/*
 * Serializable page of CircleBean search results, where hasNext tells whether another page follows
 * pageNum.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.modle.CircleBean;

import java.io.Serializable;
import java.util.List;

public class SearchResultCircleResponse
  implements Serializable
{
  public List<CircleBean> dataList;
  public boolean hasNext;
  public int pageNum;
}
