/*
 * One sort option made of name, paramName and paramValue, all public Strings.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class SearchInitSortOptionBean implements Serializable{

    public String name;

    public String paramValue;

    public String paramName;

}
