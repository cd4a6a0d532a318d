/*
 * One option with a name, paramValue and a subType that can nest another group.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class SearchInitFiltrateOptionBean implements Serializable{

    public SearchInitFiltrateType subType;

    public String name;

    public String paramValue;

}
