/*
 * One page of search results as public fields: the books in dataList, the page number and a
 * hasNext flag, with no accessors.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResponse implements Serializable {

	private static final long serialVersionUID = -4204580405807182744L;
	
    public boolean hasNext;
	public int pageNum;
	public List<BookBean> dataList;
}
