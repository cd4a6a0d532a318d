/*
 * One filter group with its name, paramName and options, whose subTypes can form a tree.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class SearchInitFiltrateType implements Serializable{

    public List<SearchInitFiltrateOptionBean> filtrateOptionList;

    public String name;

    public String paramName;

}
