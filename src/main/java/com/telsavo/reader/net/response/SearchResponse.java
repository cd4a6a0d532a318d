/*
 * Serializable page of book search results, with a more-pages flag and the page number.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class SearchResponse
  implements Serializable
{
  public List<BookBean> dataList;
  public boolean hasNext;
  public int pageNum;
}
