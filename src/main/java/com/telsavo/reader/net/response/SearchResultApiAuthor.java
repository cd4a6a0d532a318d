/*
 * Plain holder for one author entry in search results, keyed by userId.
 */
package com.telsavo.reader.net.response;

public class SearchResultApiAuthor
{
  public String coverUrl;
  public String description;
  public String pseudonym;
  public long userId;
}
