/*
 * One filter option: a display name, a parameter value, a link back to its owning
 * SearchInitFiltrateType, and a selection flag.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 分类bean
 *
 */
public class SearchInitFiltrateOptionBean implements Serializable {

    private static final long serialVersionUID = -3547532623582804416L;
    
    /**
     * 从属的分类条目
     */
    public SearchInitFiltrateType subType;
    /**
     * 选项名称
     */
    public String name;
    /**
     * 选项值
     */
    public String paramValue;
    
    /**
     * Defaults to false; as a public field with no accessor, it is changed directly by any code
     * holding the option.
     */
    public boolean isSelected;

}
