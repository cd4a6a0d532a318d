/*
 * Top-level payload of one search page: its number, a hasNext paging flag, the main book list, and
 * special result slots for alias, book, category, forum, tag, role and author matches, any of
 * which stays null when unset.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultBookResponse implements Serializable {

    private static final long serialVersionUID = -1528961119913018959L;

    public int pageNum;
    public List<SearchResultBookBean> bookList;
    public SearchSpecialResultBookBean specialAlias;
    public SearchSpecialResultBookBean specialBook;
    public SearchResultCategory specialCate;
    public SearchResultForum specialForum;
    public SearchResultTag specialMark;
    public SearchSpecialResultBookBean specialRole;

    public SearchResultAuthorData specialAuthor;

    public boolean hasNext;

}
