/*
 * One filter category: a request parameter name, a display name and its options, each of which can
 * point back through subType, so categories and options refer to each other.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分类类型
 *
 */
public class SearchInitFiltrateType implements Serializable {

    private static final long serialVersionUID = 462253902844493311L;
    /**
     * 参数字段
     */
    public String paramName;
    /**
     * 分类名称
     */
    public String name;
    /**
     * 选项列表
     */
    public List<SearchInitFiltrateOptionBean> filtrateOptionList;

}
