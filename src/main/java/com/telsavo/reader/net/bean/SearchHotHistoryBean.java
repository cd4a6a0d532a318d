/*
 * Represents a search entry with an action, two data strings, a hot type, text and a search time,
 * and can copy itself into a SearchHistoryWords record. Its natural order puts the largest
 * searchTime first, so sorting a list of these places the latest time at index 0.
 */
package com.telsavo.reader.net.bean;

import com.j256.ormlite.field.DatabaseField;
import com.telsavo.reader.db.po.SearchHistoryWords;

public class SearchHotHistoryBean implements Comparable<SearchHotHistoryBean>{

    private int action;
    private String data1;
    private String data2;
    private int hotType;

    @DatabaseField
    private long searchTime;

    private String text;

    public int getAction() {
        return action;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public int getHotType() {
        return hotType;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public String getText() {
        return text;
    }
    
    /**
     * Copies only text, action, data1 and data2 into a new SearchHistoryWords; hotType and
     * searchTime are not carried over, so the copy keeps whatever values SearchHistoryWords starts
     * with.
     */
    public SearchHistoryWords parseSearchHistoryWords() {
    	SearchHistoryWords word = new SearchHistoryWords();
    	word.setText(getText());
    	word.setAction(getAction());
    	word.setData1(getData1());
    	word.setData2(getData2());
    	return word;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setHotType(int hotType) {
        this.hotType = hotType;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 按搜索时间倒序排列
    @Override
    public int compareTo(SearchHotHistoryBean another) {
        // Example: times 200 and 100 compare as -1, so 200 sorts before 100. Comparing explicitly
        // avoids the overflow that subtracting two longs and casting the difference to int could
        // cause.
        if (getSearchTime() < another.getSearchTime()) {
            return 1;
        } else if (getSearchTime() > another.getSearchTime()) {
            return -1;
        }
        return 0;
    }
}
