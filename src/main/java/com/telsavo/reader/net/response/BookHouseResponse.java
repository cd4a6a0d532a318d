/*
 * Holds one page of book results, nested groups of filter options, a more-pages flag and the page
 * number as public fields.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class BookHouseResponse implements Serializable {

    public ArrayList<BookBean> bookList;

    public ArrayList<ArrayList<FiltrateBean>> queryOptions;

    public boolean hasNext;

    public int pageNum;
}
