/*
 * Wraps the list of filter types in a public field that stays null until assigned and is read
 * directly.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchInitFiltrateInfo implements Serializable {

    private static final long serialVersionUID = -2948266008292225014L;
    
    /**
     * 筛选类型列表
     */
    public List<SearchInitFiltrateType> filtrateTypeList;

}
