/*
 * Stores one search-history row for ORMLite: the query text, when it was searched, and an action
 * code with two data strings. parseSearchHotHistoryBean copies text, action and both data fields
 * into a SearchHotHistoryBean and leaves searchTime behind. equals treats two rows as the same
 * entry when their text matches, whatever the time.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;

@DatabaseTable(tableName = "SearchHistoryWords")
public class SearchHistoryWords {

	public final static String TEXT = "text";
	public final static String SEARCH_TIME = "searchTime";

	public final static String ACTION = "action";
	public final static String DATA1 = "data1";
	public final static String DATA2 = "data2";

	@DatabaseField
	private String text;
	@DatabaseField
	private long searchTime;//搜索时间

	@DatabaseField
	private int action;

	@DatabaseField
	private String data1;

	@DatabaseField
	private String data2;

	public int getAction() {
		return action;
	}

	public String getData1() {
		return data1;
	}

	public String getData2() {
		return data2;
	}

	public long getSearchTime() {
		return searchTime;
	}

	public String getText() {
		return text;
	}

	/**
	 * Builds a new bean on each call. searchTime is not copied, so a caller that needs the time
	 * must read it from this row.
	 */
	public SearchHotHistoryBean parseSearchHotHistoryBean(){

		SearchHotHistoryBean bean = new SearchHotHistoryBean();
		bean.setText(getText());
		bean.setAction(getAction());
		bean.setData1(getData1());
		bean.setData2(getData2());

		return bean;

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

	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "SearchHistoryWords{" +
				"text=" + text +
				"searchTime=" + searchTime +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		// Only text is compared, so two searches for the same words at different times count as
		// equal. An argument that is not a SearchHistoryWords, null included, yields false.
		if(o instanceof SearchHistoryWords){
			SearchHistoryWords searchHistoryWords = (SearchHistoryWords) o;
			if(this.text.equals(searchHistoryWords.text)) {
				//不判断时间
				return true;
			}
		}
		return false;
	}
}
