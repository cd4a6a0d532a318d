/*
 * Holds the hot-word list of SearchHotHistoryBean items in a public field, null until assigned.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.SearchHotHistoryBean;

import java.io.Serializable;
import java.util.List;

public class SearchInitHotWordInfo implements Serializable{

    public List<SearchHotHistoryBean> hotWordsList;

}
