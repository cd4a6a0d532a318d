/*
 * Groups search sort info and filter info in two public fields, each null until assigned.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class SearchInitResponse implements Serializable{

    public SearchInitSortInfo searchInitHSortInfo;

    public SearchInitFiltrateInfo searchInitFiltrateInfo;

}
