/*
 * Serializable holder that pairs an int position with a list of SearchFindBook entries, through
 * plain getters and setters that store and return exactly the values given, with no checks.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFindBean implements Serializable {
	
	private static final long serialVersionUID = -1579638908750212050L;
	
	private int position;
    private List<SearchFindBook> searchFindData;
	
    public int getPosition() {
		return position;
	}
    
    public List<SearchFindBook> getSearchFindData() {
		return searchFindData;
	}
    
    public void setPosition(int position) {
		this.position = position;
	}
    
    public void setSearchFindData(List<SearchFindBook> searchFindData) {
		this.searchFindData = searchFindData;
	}

}
