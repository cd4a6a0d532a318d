/*
 * Holds the public, accessor-free list of SearchInitFiltrateType filter groups.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class SearchInitFiltrateInfo implements Serializable{

    public List<SearchInitFiltrateType> filtrateTypeList;

}
