/*
 * Forum section of search results: plain and highlighted forum names with the matching CircleBean
 * entries.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.modle.CircleBean;

import java.util.List;

public class SearchResultForum
{
  public List<CircleBean> dataList;
  public String froumName;
  public String froumNameHighLight;
}
