/*
 * Serializable bean for one filter type in category search: a display name, the request parameter
 * name, and separate option lists for the male and female categories.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 条件筛选类型子项数据
 *
 */
public class CateSearchInitFiltrateType implements Serializable {

	private static final long serialVersionUID = -6466878517095067460L;

	/** 类型名称 **/
	public String name;
	/** 类型参数名称 **/
	public String paramName;
	/** 男生分类 **/
	public List<SearchInitFiltrateOptionBean> male;
	/** 女生分类 **/
	public List<SearchInitFiltrateOptionBean> female;

}
