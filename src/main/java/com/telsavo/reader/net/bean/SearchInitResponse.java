/*
 * Top-level search initialization data that combines the sort info and the filter info as two
 * public fields, each null until assigned.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class SearchInitResponse implements Serializable {

    private static final long serialVersionUID = 2103821969169659358L;
    /**
     * 排序信息
     */
    public SearchInitSortInfo searchInitHSortInfo;
    /**
     * 筛选信息
     */
    public SearchInitFiltrateInfo searchInitFiltrateInfo;


}
