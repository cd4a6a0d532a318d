/*
 * Holds one page of book results, its page number, whether another page follows, and filter
 * options grouped as a list of lists.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BookHouseResponse implements Serializable {
    private static final long serialVersionUID = 1383453805359574293L;

    public int pageNum;
    public boolean hasNext;
    
    public ArrayList<BookBean> bookList;
    public ArrayList<ArrayList<FiltrateBean>> queryOptions;
}
