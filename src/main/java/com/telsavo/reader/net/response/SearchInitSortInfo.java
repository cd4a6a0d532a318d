/*
 * Holds one commonSortOptionBean beside a list of sort options, and nothing links the two.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class SearchInitSortInfo implements Serializable{

    public SearchInitSortOptionBean commonSortOptionBean;
    public List<SearchInitSortOptionBean> sortOptionList;

}
