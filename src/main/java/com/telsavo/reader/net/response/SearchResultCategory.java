package com.telsavo.reader.net.response;

import java.util.List;

public class SearchResultCategory
{
  public long cateId;
  public String cateName;
  public String cateNameHighLight;
  public List<SearchResultBookBean> dataList;
}
