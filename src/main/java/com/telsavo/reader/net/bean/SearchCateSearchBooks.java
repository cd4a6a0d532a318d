/*
 * Serializable category-search response that bundles the initial filter type, the library filter
 * result and the book search result in public fields.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 分类搜索响应数据
 *
 */
public class SearchCateSearchBooks implements Serializable {
	
	private static final long serialVersionUID = -8707359723724328678L;
	/**初始筛选*/
	public CateSearchInitFiltrateType cates;
	/**书库过滤接口的结果*/
	public SearchInitResponse filter;
	/**搜索的结果*/
	public SearchResultBookResponse bookResult;

}
