/*
 * A sort choice: a display name plus a parameter name and value pair, all public strings with no
 * accessors.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 排序bean类
 *
 */
public class SearchInitSortOptionBean implements Serializable {

    private static final long serialVersionUID = -6342933216353638836L;
    /**
     * 排序名称
     */
    public String name;
    /**
     * 参数名称
     */
    public String paramName;
    /**
     * 参数值
     */
    public String paramValue;

}
