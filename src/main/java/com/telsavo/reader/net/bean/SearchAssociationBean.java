/*
 * One item in a search-association list: a word, an sw string, an int type and an icon bean, all
 * set and read through plain accessors with no checks.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class SearchAssociationBean implements Serializable {

	private static final long serialVersionUID = 142027851235192544L;
	/**
	 * null until set; getIcon returns it without a check.
	 */
	private SearchSugIconBean icon;
	private String sw;
	private int type;
	private String word;
    
    public SearchSugIconBean getIcon() {
        return icon;
    }
    public String getSw() {
        return sw;
    }
    public int getType() {
        return type;
    }
    public String getWord() {
        return word;
    }
    public void setIcon(SearchSugIconBean icon) {
        this.icon = icon;
    }
    public void setSw(String sw) {
        this.sw = sw;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setWord(String word) {
        this.word = word;
    }
    
}
