/*
 * Holds one common sort option apart from the full option list; nothing here requires that common
 * option to also appear in the list.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索初始化数据中与搜索结果排序相关的数据集合类
 *
 */
public class SearchInitSortInfo implements Serializable {

    private static final long serialVersionUID = -2274671266461627712L;
    /**
     * 普通排序对象
     */
    public SearchInitSortOptionBean commonSortOptionBean;
    /**
     * 排序选项列表
     */
    public List<SearchInitSortOptionBean> sortOptionList;

}
