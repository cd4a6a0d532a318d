/*
 * One filter option: a name, a parameter name and value, and child options of the same type,
 * forming a tree.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类
 */
public class FiltrateBean implements Serializable {

    private static final long serialVersionUID = 58206066428883895L;

    public String paramName, paramValue, name;
    public ArrayList<FiltrateBean> subApiFiltrateOptions;
}
