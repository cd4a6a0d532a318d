/*
 * Extends SearchResultBookBean with three highlighted text variants, for author name, book name
 * and description, held in private fields behind plain getters and setters. It is the type of the
 * special field in SearchResultBookResponse, so one object carries both the base book data and its
 * highlighted forms.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.SearchResultBookBean;

public class SearchSpecialResultBookBean
  extends SearchResultBookBean
{
  private String highlightAuthorName;
  private String highlightBookName;
  private String highlightDescription;
  
  public String getHighlightAuthorName()
  {
    return highlightAuthorName;
  }
  
  public String getHighlightBookName()
  {
    return highlightBookName;
  }
  
  public String getHighlightDescription()
  {
    return highlightDescription;
  }
  
  public void setHighlightAuthorName(String highlightAuthorName)
  {
    this.highlightAuthorName = highlightAuthorName;
  }
  
  public void setHighlightBookName(String highlightBookName)
  {
    this.highlightBookName = highlightBookName;
  }
  
  public void setHighlightDescription(String highlightDescription)
  {
    this.highlightDescription = highlightDescription;
  }
}
